/*
 * Mutable holder for one notification: its ID, detail text and date, each kept as a plain string
 * with a getter and setter.
 */
package evrodor.com.biss;

public class ItemObjectNotification
{
    private String NotificationID;
    private String NotificationDetail;
    private String NotificationDate;

    /**
     * Values are stored exactly as passed; the date is not parsed, so its format is whatever the
     * caller supplies.
     */
    public ItemObjectNotification(String mNotificationID, String mNotificationDetail, String mNotificationDate)
    {
        NotificationID = mNotificationID;
        NotificationDetail = mNotificationDetail;
        NotificationDate = mNotificationDate;
    }

    public String getNotificationID()
    {
        return NotificationID;
    }

    public void setNotificationID(String notificationID)
    {
        NotificationID = notificationID;
    }

    public String getNotificationDetail()
    {
        return NotificationDetail;
    }

    public void setNotificationDetail(String notificationDetail)
    {
        NotificationDetail = notificationDetail;
    }

    public String getNotificationDate()
    {
        return NotificationDate;
    }

    public void setNotificationDate(String notificationDate)
    {
        NotificationDate = notificationDate;
    }
}
