package evrodor.com.biss;

/**
 * One student of the signed-in user, as JSonStudents.aspx gives it. studentImage is the photo as
 * Base64 text.
 */
public class DataStudent {
    public String studentID;
    public String studentName;
    public String sessionName;
    public String className;
    public String sectionName;
    public String campusName;
    public String studentImage;
    public String notificationCount;
}
