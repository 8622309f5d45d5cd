/*
 * Callback pair for an accept-or-reject answer, one method per outcome.
 */
package com.dordara.dialog;

public interface ConfirmListener {
	void onAccept();
	void onReject();
}
