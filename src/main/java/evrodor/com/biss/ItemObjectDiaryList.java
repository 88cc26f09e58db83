/*
 * Mutable holder for three strings: a document ID, a title and a path. It has one getter and
 * setter per field, and the constructor takes the three values in that order. Values are stored
 * exactly as given, including null.
 */
package evrodor.com.biss;

public class ItemObjectDiaryList
{
    private String DocID;
    private String DocTitle;
    private String DocPath;

    public ItemObjectDiaryList(String mDocID, String mDocTitle, String mDocPath)
    {
        DocID = mDocID;
        DocTitle = mDocTitle;
        DocPath = mDocPath;
    }

    public String getDocID()
    {
        return DocID;
    }

    public void setDocID(String docID)
    {
        DocID = docID;
    }

    public String getDocTitle()
    {
        return DocTitle;
    }

    public void setDocTitle(String docTitle)
    {
        DocTitle = docTitle;
    }

    public String getDocPath()
    {
        return DocPath;
    }

    public void setDocPath(String docPath)
    {
        DocPath = docPath;
    }
}
