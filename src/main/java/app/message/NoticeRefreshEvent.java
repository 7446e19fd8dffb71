package app.message;

/**
 * Posted when a new notice has arrived; the community tab then animates its message icon.
 */
public class NoticeRefreshEvent {
}
