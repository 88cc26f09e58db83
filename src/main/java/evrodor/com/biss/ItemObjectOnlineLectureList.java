/*
 * Mutable holder for three strings: a document ID, a title and a path. It has a getter and setter
 * per field, and the constructor takes the values in that order.
 */
package evrodor.com.biss;

public class ItemObjectOnlineLectureList
{
    private String DocID;
    private String DocTitle;
    private String DocPath;

    public ItemObjectOnlineLectureList(String mDocID, String mDocTitle, String mDocPath)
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
