/*
 * Preallocates a fixed number of equal-size heap ByteBuffers, each wrapped with an availability
 * flag, and counts free ones atomically. A PooledBuffer reaches its owning pool through getPool,
 * so code returning it can raise that count. releaseAll resets every buffer but changes no flag or
 * count.
 */
package media.pool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 固定数量、固定大小的ByteBuffer缓冲池。
 */
public class BufferPool {
    /**
     * 占用状态
     */
    public class PooledBuffer {
        public final ByteBuffer data;
        public boolean available;

        public PooledBuffer(int size) {
            this.available = true;
            this.data = ByteBuffer.allocate(size);
        }

        /**
         * @return 此缓冲所属的缓冲池
         */
        public BufferPool getPool() {
            return BufferPool.this;
        }
    }


    public final int capacity;

    public final ArrayList<PooledBuffer> buffers;
    /**
     * Starts at initialCount because every buffer begins available.
     */
    public final AtomicInteger freeCount;


    /**
     * @param bufferSize 每一个byteBuffer的缓存
     * @param initialCount 要创建byteBuffer的数量
     */
    public BufferPool(int bufferSize, int initialCount) {
        this.buffers = new ArrayList<PooledBuffer>();
        this.capacity = initialCount;

        for (int i = 0; i < initialCount; i++) {
            buffers.add(new PooledBuffer(bufferSize));
        }

        this.freeCount = new AtomicInteger(initialCount);
    }


    /**
     * 清空所有byteBuffer
     */
    public synchronized void releaseAll() {
        for (final PooledBuffer buf : buffers) {
            // clear() only resets position to 0 and limit to capacity; bytes stay in place.
            buf.data.clear();
        }
        System.gc();
    }
}
