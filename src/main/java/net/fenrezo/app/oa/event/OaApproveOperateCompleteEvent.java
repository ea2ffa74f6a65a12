/*
 * An event object with no fields, so only its type carries meaning.
 */
package net.fenrezo.app.oa.event;

public class OaApproveOperateCompleteEvent {
}
