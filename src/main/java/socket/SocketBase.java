/*
 * Abstract link base: createExecutor supplies the threads socket work runs on, and onData is
 * called for each received block, its return saying whether the block was consumed.
 */
package socket;

import java.util.concurrent.ExecutorService;

/**
 * Base of a socket printer link: the subclass supplies the executor its socket work runs on and
 * handles each block of bytes received.
 */
public abstract class SocketBase {

    protected abstract ExecutorService createExecutor();

    /**
     * @return true when the data was consumed
     */
    public abstract boolean onData(byte[] data);
}
