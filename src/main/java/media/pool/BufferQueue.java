/*
 * Keeps a singly linked list of nodes, each holding a pooled buffer, a timestamp and a state,
 * under one ReentrantLock that also supplies a notEmpty condition. recycle returns a node's buffer
 * to its pool, raising that pool's free count, resets the node's fields and appends the node at
 * the tail.
 */
package media.pool;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BufferQueue {

    public int size;

    public QueueNode head;
    public QueueNode tail;

    public volatile QueueNode cachedHead;
    public volatile QueueNode cachedTail;

    public final AtomicInteger count = new AtomicInteger();


    public final ReentrantLock lock = new ReentrantLock();
    public final Condition notEmpty = lock.newCondition();

    public class QueueNode {


        public BufferPool.PooledBuffer buffer;

        public long timestamp;
        public int state;
        public QueueNode next;

        /**
         * Returns the buffer to its pool and appends this node to the queue's node list.
         */
        public void recycle() {
            // queue.lock below is this same lock, so the nested acquire succeeds through
            // reentrancy; each lock() needs its own unlock().
            lock.lock();
            try {
                BufferPool.PooledBuffer buf = buffer;
                synchronized (buf) {
                    buf.data.clear();
                    buf.available = true;
                    buf.getPool().freeCount.addAndGet(1);
                }
                timestamp = 0;
                state = 1;
                next = null;

                BufferQueue queue = BufferQueue.this;
                queue.lock.lock();
                try {
                    // For an empty list this node becomes both head and tail.
                    if (queue.head == null) {
                        queue.head = this;
                        next = null;
                        queue.tail = this;
                    } else {
                        queue.tail.next = this;
                        queue.tail = this;
                    }
                } finally {
                    queue.lock.unlock();
                }
            } finally {
                lock.unlock();
            }
        }

    }


}
