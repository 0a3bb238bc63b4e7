/*
 * Sends JCE requests through RequestSender and routes each response back to its caller's callback
 * by request id. sendRequest builds a request aimed at the address from ServerAddressProvider,
 * registers it in pendingRequests and then sends it. onResponse removes the entry, invokes the
 * callback and releases the response. APN changes and switches reset the shared HTTP client
 * holder.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.tencent.qqlive.mediaplayer.bullet.protocol.ServerAddressProvider.ServerAddress;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ResponseHead;
import com.tencent.qqlive.mediaplayer.request.RequestSender;
import com.tencent.qqlive.mediaplayer.network.APN;
import com.tencent.qqlive.mediaplayer.network.NetworkMonitor;
import com.tencent.qqlive.mediaplayer.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ProtocolManager implements ResponseCallback, NetworkMonitor.NetworkChangeListener {


	public enum AutoFlag {
		Unknown(0), Manual(1), Auto(2);

		public final int code;
		AutoFlag(final int code) { this.code = code; }
		public int getCode() { return code; }
	}

	private static ProtocolManager instance;

	public static synchronized ProtocolManager getInstance()
	{
		if (instance == null)
			instance = new ProtocolManager();

		return instance;
	}

	
	/**
	 * Never returns 0: past Integer.MAX_VALUE the counter goes negative, and when it reaches 0 it
	 * jumps to 1.
	 */
	static public synchronized int nextRequestId() {
		requestSeq++;
		if (requestSeq == 0)
			requestSeq = 1;
		return requestSeq;
	}

	static int requestSeq = 1 ;

	protected ConcurrentHashMap<Integer, PendingRequest> pendingRequests=new ConcurrentHashMap<Integer, PendingRequest>();

	private HttpClientHolder networkTracker = new HttpClientHolder();
	
    private ProtocolManager()
    {

        NetworkMonitor.getInstance().addListener(this);

    }
    
	public int sendRequest(int reqId,JceStruct request,ResultCallback callback)
	{
		return sendRequest(reqId, -1, request, callback);
	}


	public int sendRequest(int reqId,int type,JceStruct request,ResultCallback callback)
	{
		return sendRequest(reqId, type, AutoFlag.Unknown, request, callback);
	}
	
	/**
	 * A null request returns -1 without sending. The return value is the caller's reqId, while the
	 * pending map is keyed by jceRequest.getRequestId(), which onResponse and cancelRequest look
	 * up.
	 */
	public int sendRequest(int reqId,int type,AutoFlag autoflag,JceStruct request,ResultCallback callback)
	{
		if(request==null)
			return -1;

		JceRequest jceRequest = createRequest(reqId, request);
		jceRequest.setType(type);
		jceRequest.setFlag(autoflag.getCode());
		PendingRequest pendingRequest=new PendingRequest();
		pendingRequest.callback=callback;
		pendingRequest.request=jceRequest;


		// Registered before sending, so a response arriving on another thread finds its entry.
		pendingRequests.put(jceRequest.getRequestId(),pendingRequest);
		RequestSender.send(jceRequest, RequestSender.DEFAULT_MODE);

		return reqId;
	}

	public void cancelRequest(int requestId) {

		// Because the entry is removed first, a later response for this id finds nothing and
		// reaches no callback.
		PendingRequest pendingRequest = pendingRequests.remove(requestId);
		if (pendingRequest != null)
			pendingRequest.request.cancel();
	}

	private JceRequest createRequest(int reqId,final JceStruct jceStruct) {
        ServerAddress address = ServerAddressProvider.getInstance().getAddress();
        JceRequest request = new JceRequest(networkTracker,address,reqId);
		request.setBody(jceStruct);
		request.setResponseCallback(this);
		request.setHeaders(new HashMap<String, String>());
		return request;
	}

    @Override
    public void onResponse(JceRequest request, int requestId, int errCode, JceStruct req, ResponseHead head,
            JceStruct rsp) {
    	
		// An id that is not pending, such as a cancelled or already answered one, is dropped
		// silently.
		PendingRequest pendingRequest = pendingRequests.remove(requestId);
        if (pendingRequest == null) {
            return;
        }
		ResultCallback callback = pendingRequest.callback;
		if(callback!=null){
			callback.onResult(requestId, errCode, req, rsp);
		}

		// Runs after the callback returns; rsp is released only when both req and rsp are
		// non-null.
		releaseResponse(request, requestId, errCode, req, rsp);
    }

    private void releaseResponse(JceRequest request, int requestId, int errCode, JceStruct req, JceStruct rsp) {
        if (rsp != null && req != null)
        {
            JceUtil.release(rsp);
        }
    }
    @Override
    public void onApnChanged(APN apn) {
		// Any APN change or switch discards the current HTTP client, while losing the APN does
		// nothing.
		networkTracker.resetClient();
    }

    @Override
    public void onApnSwitched(APN fromApn, APN toApn) {
		networkTracker.resetClient();
    }

    @Override
    public void onApnLost(APN apn) {

    }
}
