package evrodor.com.biss;

/**
 * An id and the name shown for it, as one spinner entry.
 */
public class ResultObject {
    private String id;
    private String name;

    public ResultObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * The spinner shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
