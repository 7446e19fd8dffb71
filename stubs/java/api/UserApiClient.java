// Stand-in for the Twitter REST client of the share-login module (a TwitterApiClient with the
// users/show service). No Twitter API is reachable here: every users/show call fails with an
// IOException, which the Twitter callback turns into failure().
package api;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserApiClient {

    private final TwitterSession session;

    public UserApiClient(TwitterSession session) {
        this.session = session;
    }

    public UsersService getUsersService() {
        return new UsersService();
    }

    public class UsersService {
        public Call<User> show(long userId) {
            return new UnavailableCall(userId);
        }
    }

    private static final class UnavailableCall implements Call<User> {
        private final long userId;
        private boolean executed;
        private boolean canceled;

        UnavailableCall(long userId) {
            this.userId = userId;
        }

        private IOException unavailable() {
            return new IOException("Twitter users/show for " + userId + " is not available in this build");
        }

        @Override
        public Response<User> execute() throws IOException {
            executed = true;
            throw unavailable();
        }

        @Override
        public void enqueue(Callback<User> callback) {
            executed = true;
            // Calls onFailure at once on the caller's thread, unlike Retrofit on Android, which
            // delivers callbacks on the main thread. Also unlike Retrofit, a second enqueue or
            // execute here throws no IllegalStateException.
            callback.onFailure(this, unavailable());
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new UnavailableCall(userId);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/users/show.json?user_id=" + userId).build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
