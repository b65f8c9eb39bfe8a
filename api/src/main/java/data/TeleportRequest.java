/*
 * An immutable pending teleport request between two players, stamped at creation with the current
 * time in milliseconds, which TeleportManager compares against its timeout.
 */
package data;

import java.util.UUID;

// 传送请求实体类
public class TeleportRequest {
    public final UUID requester;
    public final UUID target;
    public final long timestamp;
    public final boolean isTpaHere;
    public final String requestId;

    public TeleportRequest(UUID requester, UUID target, boolean isTpaHere, String requestId) {
        this.requester = requester;
        this.target = target;
        this.timestamp = System.currentTimeMillis();
        this.isTpaHere = isTpaHere;
        this.requestId = requestId;
    }
}
