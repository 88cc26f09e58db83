/*
 * Mutable holder for one feedback entry: ID, type title, description, date and status, all kept as
 * strings with a getter and setter each.
 */
package evrodor.com.biss;

public class ItemObjectFeedbackList
{
    private String FeedbackID;
    private String FeedbackTypeTitle;
    private String FeedbackDescription;
    private String FeedbackDate;
    private String FeedbackStatus;

    /**
     * Arguments are stored in parameter order without checks. Null or empty values are kept, and
     * the date and status are not parsed.
     */
    public ItemObjectFeedbackList( String mFeedbackID,
                                   String mFeedbackTypeTitle,
                                   String mFeedbackDescription,
                                   String mFeedbackDate,
                                   String mFeedbackStatus)
    {
        FeedbackID = mFeedbackID;
        FeedbackTypeTitle = mFeedbackTypeTitle;
        FeedbackDescription = mFeedbackDescription;
        FeedbackDate = mFeedbackDate;
        FeedbackStatus = mFeedbackStatus;
    }

    public String getFeedbackID()
    {
        return FeedbackID;
    }

    public void setFeedbackID(String feedbackID)
    {
        FeedbackID = feedbackID;
    }

    public String getFeedbackTypeTitle()
    {
        return FeedbackTypeTitle;
    }

    public void setFeedbackTypeTitle(String feedbackTypeTitle)
    {
        FeedbackTypeTitle = feedbackTypeTitle;
    }

    public String getFeedbackDescription()
    {
        return FeedbackDescription;
    }

    public void setFeedbackDescription(String feedbackDescription)
    {
        FeedbackDescription = feedbackDescription;
    }

    public String getFeedbackDate()
    {
        return FeedbackDate;
    }

    public void setFeedbackDate(String feedbackDate)
    {
        FeedbackDate = feedbackDate;
    }

    public String getFeedbackStatus()
    {
        return FeedbackStatus;
    }

    public void setFeedbackStatus(String feedbackStatus)
    {
        FeedbackStatus = feedbackStatus;
    }
}
