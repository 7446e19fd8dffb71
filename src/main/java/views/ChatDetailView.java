package views;

/**
 * The subscription chat screen that hosts a SubscriptionDataModel. The model calls nothing on it.
 */
public interface ChatDetailView {
}
