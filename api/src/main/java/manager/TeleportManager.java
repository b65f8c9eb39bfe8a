/*
 * Tracks pending teleport requests by request id and lets at most one request target a given
 * player at a time. Requests expire only when cleanupExpiredRequests runs. It reports each expired
 * request to a handler and then removes it.
 */
package manager;

import data.TeleportRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TeleportManager {
    /**
     * Age limit in milliseconds: a request 60,001 ms old is expired, while one exactly 60,000 ms
     * old is not.
     */
    private static final long REQUEST_TIMEOUT = 60_000L; // 60秒超时
    
    private final Map<String, TeleportRequest> pendingRequests = new ConcurrentHashMap<>();
    
    /**
     * 创建新请求
     * @return 是否创建成功（若目标有待处理请求则返回false）
     */
    public boolean createRequest(UUID requester, UUID target, boolean isTpaHere, String requestId) {
        // 检查目标是否有待处理请求
        for (TeleportRequest req : pendingRequests.values()) {
            if (req.target.equals(target)) {
                return false;
            }
        }
        
        TeleportRequest request = new TeleportRequest(requester, target, isTpaHere, requestId);
        // A reused requestId replaces the earlier request.
        pendingRequests.put(requestId, request);
        return true;
    }
    
    /**
     * 获取请求
     */
    public TeleportRequest getRequest(String requestId) {
        return pendingRequests.get(requestId);
    }
    
    /**
     * 移除请求
     */
    public TeleportRequest removeRequest(String requestId) {
        return pendingRequests.remove(requestId);
    }
    
    /**
     * 清理过期请求
     * @param handler 过期回调
     */
    public void cleanupExpiredRequests(ExpiredRequestHandler handler) {
        long now = System.currentTimeMillis();
        List<String> toRemove = new ArrayList<>();
        
        for (Map.Entry<String, TeleportRequest> entry : pendingRequests.entrySet()) {
            if (now - entry.getValue().timestamp > REQUEST_TIMEOUT) {
                toRemove.add(entry.getKey());
                // The handler runs while the request is still in the map; removal happens only
                // after the scan.
                handler.onRequestExpired(entry.getValue());
            }
        }
        
        for (String id : toRemove) {
            pendingRequests.remove(id);
        }
    }
    
    /**
     * 过期请求处理器接口
     */
    public interface ExpiredRequestHandler {
        void onRequestExpired(TeleportRequest request);
    }
}
