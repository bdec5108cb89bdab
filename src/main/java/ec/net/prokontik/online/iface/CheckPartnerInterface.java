/*
 * A single-method callback that gets one result as an untyped Object, which implementers must cast
 * to the type they expect.
 */
package ec.net.prokontik.online.iface;

public interface CheckPartnerInterface {
	public void onResponseReceived(Object result);
}
