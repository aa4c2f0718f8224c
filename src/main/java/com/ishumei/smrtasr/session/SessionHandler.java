/*
 * Runs the lifecycle of one streaming speech-recognition client on a single Looper thread: callers
 * enqueue numbered tasks through postTask, and dispatchMessage runs them in order. Task 1 stores
 * the option and obtains the process-wide HttpDispatcher. Task 2 opens a SessionContext, task 3
 * queues an audio chunk and sends or resends pending chunks, task 4 stops the session and task 5
 * tears everything down. The state field gates these steps, moving from 0 to 1 on create, to 2 on
 * start, back to 1 on stop and to 0 on destroy. Server replies come back through the shared
 * ResponseListener, which trims acknowledged chunks from the session queue and turns selected
 * error codes into listener callbacks.
 */
package com.ishumei.smrtasr.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ishumei.smrtasr.SessionConfig;
import com.ishumei.smrtasr.SmAsrResponse;
import com.ishumei.smrtasr.SmAsrSessionListener;
import com.ishumei.smrtasr.SmRtAsrClient;
import com.ishumei.smrtasr.log.Logger;
import com.ishumei.smrtasr.net.AudioRequest;
import com.ishumei.smrtasr.net.ErrorResponse;
import com.ishumei.smrtasr.net.HttpDispatcher;
import com.ishumei.smrtasr.net.HttpFailureCallback;
import com.ishumei.smrtasr.net.HttpRequest;
import com.ishumei.smrtasr.net.HttpStopRequest;
import com.ishumei.smrtasr.net.HttpSuccessCallback;
import com.ishumei.smrtasr.net.RequestFactory;
import com.ishumei.smrtasr.net.Response;
import com.ishumei.smrtasr.net.ResponseListener;
import com.ishumei.smrtasr.net.StopSessionRequest;
import com.ishumei.smrtasr.ws.WebSocketConnection;
import com.ishumei.smrtasr.wsclient.WebSocketClient;
import com.ishumei.smrtasr.wsenums.Role;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionHandler extends Handler {
    public SmRtAsrClient.AsrOption option;  // 识别选项
    public SessionContext session;   // 会话上下文
    public HttpDispatcher dispatcher; // 请求分发器

    /**
     * Only dispatchMessage and stopSession change it. Create proceeds only at 0, start is refused
     * at 0, and audio and stop are refused unless it is 2.
     */
    public int state = 0;  //0:initial, 1:created, 2:started

    /**
     * Attached to the dispatcher each time audio is sent; it reads the session field when a reply
     * arrives and ignores the reply when there is no session.
     */
    public final ResponseListener listener = new ResponseListener() {
        @Override
        public void onResponse(Response res) {
            final SessionContext sessionContext = session;
            if (sessionContext == null) {
                return;
            }

            // These three codes are reported whatever the response's concrete type, so they are
            // checked before the instanceof branches.
            if (res.getCode() == 2402
                    || res.getCode() == 2403
                    || res.getCode() == 1902) {
                sessionContext.reportError(res.getSessionId(), res.getRequestId(), res.getCode(), res.getMessage());
            } else if (res instanceof SmAsrResponse) {
                SmAsrResponse smAsrResponse = (SmAsrResponse) res;
                // Locked on the context because the audio and stop paths change the same chunk
                // list under this monitor.
                synchronized (sessionContext) {
                    boolean handled = false;
                    // Replies carrying another session id leave the queue untouched and produce no
                    // callback.
                    if (TextUtils.equals(smAsrResponse.getSessionId(), sessionContext.sessionId)) {
                        // drop every chunk the server has acknowledged
                        Iterator<AudioChunk> iterator = sessionContext.chunks.iterator();
                        while (iterator.hasNext()) {
                            AudioChunk chunk = iterator.next();
                            // The acknowledged seg id is treated as cumulative: with queued seqIds
                            // 3, 4 and 5 and a response seg id of 4, chunks 3 and 4 are removed
                            // and 5 stays queued for a possible resend.
                            if (chunk.seqId <= smAsrResponse.getResponseSegId()) {
                                iterator.remove();
                                handled = true;
                            }
                        }
                    }

                    // A duplicate acknowledgement that removes nothing is not delivered again;
                    // delivery is posted to SessionContext.handler rather than run here.
                    if (handled) {
                        String sessionId = smAsrResponse.getSessionId();
                        String requestId = smAsrResponse.getRequestId();
                        SessionContext.handler.post(new ResponseTask(sessionContext, smAsrResponse, sessionId, requestId));
                    }
                }
            } else if (res instanceof ErrorResponse) {
                ErrorResponse errorResponse = (ErrorResponse) res;
                // Without a session listener the error is only logged at debug level, so codes
                // 1902 and 9101 are not reported either.
                SmAsrSessionListener listener = sessionContext.getListener();
                if (listener == null) {
                    Logger logger = Logs.logger;
                    if (logger.level <= 3) {
                        logger.debug(String.format("%s, %s", "doErrorResponse", errorResponse));
                    }
                } else {
                    // A zero code is treated as a malformed reply and logged as 2401 without
                    // reaching the listener.
                    if (errorResponse.getCode() == 0) {
                        Logs.logger.warn("2401, response protocol error");
                    } else {
                        // Only these two codes reach reportError; any other nonzero code is just
                        // logged.
                        if (errorResponse.getCode() == 1902
                                || errorResponse.getCode() == 9101) {
                            sessionContext.reportError(errorResponse.getSessionId(), errorResponse.getRequestId(), errorResponse.getCode(), errorResponse.getMessage());
                        }
                        Logs.logger.warn(errorResponse.getCode() + ", " + errorResponse.getMessage());
                    }
                }
            }
        }

        @Override
        public void onFailure(String error) {
            final SessionContext sessionContext = session;
            if (sessionContext == null) {
                return;
            }

            // Error strings are matched in order: an exact 401 becomes 9101, a connection failure
            // carrying the network prefix becomes 2101, a string starting with 2401 is reported
            // with itself as the message, and anything else is only logged.
            if (error == null) {
                Logs.logger.warn("error empty");
            } else if (TextUtils.equals(error, "401")) {
                sessionContext.reportError(null, null, 9101, "Unauthorized");
            } else if (error.startsWith("nw_exception_prefix;") && error.contains("java.net.ConnectException")) {
                String newError = "2101, network error";
                // Stripping the prefix reports the message as "network error", while the log line
                // keeps the full "2101, network error" text.
                sessionContext.reportError(null, null, 2101, newError.replace("2101, ", ""));
                Logs.logger.warn(newError);
            } else if (error.startsWith(String.valueOf(2401))) {
                sessionContext.reportError(null, null, 2401, error);
            } else {
                Logs.logger.warn(error);
            }
        }
    };

    public SessionHandler(Looper looper) {
        super(looper);
    }

    /**
     * The task number in message.what selects the step, and each step runs on this handler's
     * Looper thread, one message at a time.
     */
    @Override
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        switch (message.what) {
            case 1:
                SmRtAsrClient.AsrOption option = (SmRtAsrClient.AsrOption) message.obj;

                if (option == null) {
                    // Without an option there is nothing to create; the state stays as it was.
                    Logs.logger.warn("2201, option error: option is null.");
                    break;
                } else {
                    // These checks only log; the option is still stored below even when one of its
                    // fields fails them.
                    if (TextUtils.isEmpty(option.getOrganization()) || option.getOrganization().contains(" ")) {
                        Logs.logger.warn("2201, option error: Organization is illegal.");
                    }

                    if (TextUtils.isEmpty(option.getHttpUrl())) {
                        Logs.logger.warn("2201, option error: HttpUrl is empty.");
                    }

                    if (TextUtils.isEmpty(option.getWsUrl())) {
                        Logs.logger.warn("2201, option error: WsUrl is empty.");
                    }
                }

                // Create is accepted once; a second create before destroy only logs 2301 and keeps
                // the first option.
                if (state == 0) {
                    this.option = option;
                    this.state = 1;
                    Context ctx = option.getCtx();
                    HttpDispatcher instance;
                    // Builds the process-wide dispatcher lazily under the class lock, so
                    // concurrent creators share one instance and the Context from the first create
                    // is the one it keeps.
                    synchronized (HttpDispatcher.class) {
                        if (HttpDispatcher.instance == null) {
                            HttpDispatcher.instance = new HttpDispatcher(ctx);
                        }
                        instance = HttpDispatcher.instance;
                    }
                    this.dispatcher = instance;
                } else {
                    Logs.logger.warn("2301, create status error");
                }
                break;
            case 2:
                SessionConfig config = (SessionConfig) message.obj;
                // Start is allowed from created or started; a running session is stopped first, so
                // its queue and listener are cleared before the new SessionContext replaces it.
                if (state != 0) {
                    if (state == 2) {
                        stopSession();
                    }
                    this.session = new SessionContext(config);
                    this.state = 2;
                    this.dispatcher.dispatch(RequestFactory.create(this.option));
                } else {
                    Logs.logger.warn("2301, startSession status error");
                    // When start is refused, the caller's listener gets 2301 directly because no
                    // session exists to report through; without a listener the method simply
                    // returns.
                    SmAsrSessionListener listener = config.getListener();
                    if (listener == null) {
                        return;
                    }
                    listener.onError(null, null, 2301, "2301, startSession status error");
                    Logs.logger.warn("2301, startSession status error");
                }
                break;
            case 4:
                stopSession();
                break;
            case 3:
                byte[] data = (byte[]) message.obj;
                // Audio is accepted only after a session has started; earlier data is discarded,
                // not buffered.
                if (state == 0 || state == 1) {
                    Logs.logger.warn("2301, postAudio status error");
                    return;
                }
                List<AudioChunk> chunks = null;
                final SessionContext sessionContext = this.session;
                synchronized (sessionContext) {
                    // The cap is checked before adding, so the queue can reach 26 chunks: at 25
                    // the chunk is added, and at 26 the next one is rejected with 2103 and segId
                    // does not advance.
                    if (sessionContext.chunks.size() > 25) {
                        SmAsrSessionListener listener = sessionContext.getListener();
                        if (listener != null) {
                            listener.onError(sessionContext.sessionId, "", 2103, "audio queue overflow");
                        }
                    } else {
                        // Each chunk takes the current segId as its sequence number, which the
                        // listener compares with the server's acknowledged seg id.
                        AudioChunk chunk = new AudioChunk(session.sessionId, data, session.segId);
                        sessionContext.chunks.add(chunk);
                        session.segId++;
                    }
                }

                // A second pass over the whole queue picks what to send now, so older chunks are
                // resent only when new audio is posted.
                synchronized (sessionContext) {
                    if (!sessionContext.chunks.isEmpty()) {
                        chunks = new ArrayList<AudioChunk>();
                        Iterator<AudioChunk> iterator = sessionContext.chunks.iterator();
                        int dropCount = 0;
                        // chunks already retried twice are dropped once their delay expires;
                        // new chunks and chunks whose delay expired are (re)sent
                        while (iterator.hasNext()) {
                            AudioChunk chunk = iterator.next();
                            // Trace for one chunk: on the first pass retryCount is 0, so it is
                            // sent, the count becomes 1 and nextSendTime is now plus 2000 ms.
                            // Within those 2 s it is kept but skipped, after them it is resent
                            // with count 2 and a new deadline, and once that deadline passes it
                            // fails both tests and is removed, so a chunk is sent at most twice.
                            if (chunk.retryCount < 2
                                    || System.currentTimeMillis() <= chunk.nextSendTime) {
                                if (0 == chunk.retryCount || System.currentTimeMillis() > chunk.nextSendTime) {
                                    chunk.retryCount++;
                                    chunk.nextSendTime = System.currentTimeMillis() + 2000L;
                                    chunks.add(chunk);
                                }
                            } else {
                                iterator.remove();
                                dropCount++;
                            }
                        }
                        // One 2102 callback is raised per pass, however many chunks were dropped.
                        SmAsrSessionListener listener = sessionContext.getListener();
                        if (dropCount > 0 && listener != null) {
                            listener.onError(sessionContext.sessionId, "", 2102, "audio dropped");
                        }
                    }
                }

                // Sending works from the snapshot list outside the lock, so network calls do not
                // hold the context monitor.
                if (chunks != null) {
                    for (AudioChunk chunk : chunks) {
                        HttpDispatcher httpDispatcher = this.dispatcher;
                        AudioRequest request = new AudioRequest(this.option, session.config, chunk);
                        // Replies to this request are routed to this handler's listener; destroy
                        // clears it, and each send sets it again.
                        httpDispatcher.listener = this.listener;
                        WebSocketClient wsClient = httpDispatcher.wsClient;
                        // An open WebSocket is used first; any exception while framing or sending
                        // falls through to the HTTP path below instead of losing the chunk.
                        if (wsClient != null && wsClient.connection.isOpen()) {
                            Logs.logger.info("wsRequest: " + request);
                            try {
                                byte[] bytes = request.toBytes();
                                WebSocketConnection connection = httpDispatcher.wsClient.connection;
                                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                                if (buffer == null) {
                                    throw new IllegalArgumentException("Cannot send 'null' data to a WebSocketImpl.");
                                }
                                connection.send(connection.draft.createFrames(buffer, connection.role == Role.CLIENT));
                                continue;
                            } catch (Throwable ignored) {
                                // fall back to http
                            }
                        }
                        httpDispatcher.dispatch(RequestFactory.create(request.option));
                        // If the dispatcher has recorded a 401, the chunk is not queued over HTTP;
                        // onFailure turns it into a 9101 Unauthorized report instead.
                        if (TextUtils.equals(httpDispatcher.authStatus, "401")) {
                            ResponseListener innerListener = httpDispatcher.listener;
                            if (innerListener != null) {
                                innerListener.onFailure("401");
                                continue;
                            }
                            Logs.logger.info("inner listener is released");
                            continue;
                        }
                        Logs.logger.info("httpRequest: " + request);
                        HttpRequest httpRequest = new HttpRequest(request.option.getHttpUrl(), request.getBody(),
                                new HttpSuccessCallback(httpDispatcher), new HttpFailureCallback(httpDispatcher));
                        // The queue is started whenever its thread is absent or no longer alive,
                        // so the enqueued request has a worker to run it.
                        Thread thread = httpDispatcher.requestQueue.thread;
                        if (!(thread != null && thread.isAlive())) {
                            httpDispatcher.requestQueue.start();
                        }
                        httpDispatcher.requestQueue.enqueue(httpRequest);
                    }
                }
                break;
            // Destroy clears the current session's queue and listener but keeps the session
            // object; a later start replaces it.
            case 5:
                final SessionContext lastContext = session;
                if (lastContext != null) {
                    synchronized (lastContext) {
                        lastContext.chunks.clear();
                        lastContext.segId = 0;
                        SessionConfig lastConfig = lastContext.config;
                        if (lastConfig != null) {
                            lastConfig.removeListener();
                        }
                    }
                }

                // Teardown errors are logged rather than thrown, and state is reset to 0
                // afterwards even if one occurs.
                HttpDispatcher dispatcher = this.dispatcher;
                if (dispatcher != null) {
                    try {
                        dispatcher.authStatus = null;
                        dispatcher.requestQueue.stop();
                        WebSocketClient wsClient = dispatcher.wsClient;
                        if (wsClient != null) {
                            // Close code 1000 is the WebSocket normal-closure code; the connection
                            // is closed only when the client has a writer.
                            if (wsClient.writer != null) {
                                wsClient.connection.close(1000, "", false);
                            }
                            // With no client, later audio and stop requests take the HTTP path.
                            dispatcher.wsClient = null;
                        }
                        dispatcher.listener = null;
                    } catch (Throwable e) {
                        Logs.logger.error("destroy: ", e);
                    }
                }

                state = 0;
                break;
            default:
                Logs.logger.warn("task undefined, " + message);
                break;
        }
    }

    /**
     * Also called by start when a session is running. It clears the local queue and listener,
     * sends a stop request for the current session id, and leaves state at 1 so another start can
     * follow without a new create.
     */
    public void stopSession() {
        if (state == 0 || state == 1) {
            Logs.logger.warn("2301, stopSession status error");
            return;
        }

        final SessionContext sessionContext = this.session;
        synchronized (sessionContext) {
            sessionContext.chunks.clear();
            sessionContext.segId = 0;
            SessionConfig config = sessionContext.config;
            if (config != null) {
                config.removeListener();
            }
        }

        HttpDispatcher httpDispatcher = this.dispatcher;
        StopSessionRequest request = new StopSessionRequest(this.option, this.session.config, this.session.sessionId);
        // Clearing the recorded auth status means an earlier 401 no longer blocks HTTP audio
        // sends.
        httpDispatcher.authStatus = null;
        boolean sent = false;
        WebSocketClient wsClient = httpDispatcher.wsClient;
        // Same transport choice as for audio: the WebSocket when it is open, otherwise an HTTP
        // stop request; sent records whether the socket path succeeded.
        if (wsClient != null && wsClient.connection.isOpen()) {
            Logs.logger.info("ws stopSession: " + request.getBody());
            try {
                String body = request.getBody();
                WebSocketConnection connection = httpDispatcher.wsClient.connection;
                if (body == null) {
                    throw new IllegalArgumentException("Cannot send 'null' data to a WebSocketImpl.");
                }
                connection.send(connection.draft.createFrames(body, connection.role == Role.CLIENT));
                sent = true;
            } catch (Throwable ignored) {
                // fall back to http
            }
        }
        if (!sent) {
            Logs.logger.info("http stopSession: " + request.getBody());
            HttpStopRequest stopRequest = new HttpStopRequest(request.option.getHttpUrl(), request.getBody());
            Thread thread = httpDispatcher.requestQueue.thread;
            if (!(thread != null && thread.isAlive())) {
                httpDispatcher.requestQueue.start();
            }
            httpDispatcher.requestQueue.enqueue(stopRequest);
        }
        this.state = 1;
    }

    /**
     * Synchronized so callers on any thread can enqueue; the task runs later on the Looper thread,
     * so state read right after this call may not reflect it yet.
     */
    public synchronized void postTask(int task, Object param) {
        Message msg = obtainMessage();
        msg.what = task;
        msg.obj = param;
        sendMessage(msg);
    }
}
