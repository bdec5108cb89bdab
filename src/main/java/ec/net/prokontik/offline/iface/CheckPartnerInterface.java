/*
 * Single-method callback through which an implementer receives one untyped response object.
 */
package ec.net.prokontik.offline.iface;

public interface CheckPartnerInterface
{

	public void onResponseReceived(Object response);
}
