/*
 * Mutable holder for one test result: subject, chapter, test date, marks, percentage and grade,
 * each with a getter and setter.
 */
package evrodor.com.biss;

public class ItemObjectResult
{
    private String Subject;
    private String Chapter;
    private String TestDate;
    private String Marks;
    private String Percentage;
    private String Grade;

    /**
     * Marks and percentage are strings like the rest and are stored without conversion, so no
     * value is computed or range-checked here.
     */
    public ItemObjectResult(String mSubject, String mChapter, String mTestDate, String mMarks, String mPercentage, String mGrade)
    {
        Subject = mSubject;
        Chapter = mChapter;
        TestDate = mTestDate;
        Marks = mMarks;
        Percentage = mPercentage;
        Grade = mGrade;
    }

    public String getSubject()
    {
        return Subject;
    }

    public void setSubject(String subject)
    {
        Subject = subject;
    }

    public String getChapter()
    {
        return Chapter;
    }

    public void setChapter(String chapter)
    {
        Chapter = chapter;
    }

    public String getTestDate()
    {
        return TestDate;
    }

    public void setTestDate(String testDate)
    {
        TestDate = testDate;
    }

    public String getMarks()
    {
        return Marks;
    }

    public void setMarks(String marks)
    {
        Marks = marks;
    }

    public String getPercentage()
    {
        return Percentage;
    }

    public void setPercentage(String percentage)
    {
        Percentage = percentage;
    }

    public String getGrade()
    {
        return Grade;
    }

    public void setGrade(String grade)
    {
        Grade = grade;
    }
}
