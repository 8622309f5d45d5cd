/*
 * Marks a date row among private-letter items: type code 2, with an empty id, empty content and no
 * fields.
 */
package com.dordara.entity.privateLetter;

import com.dordara.entity.interfaces.IPrivateLetterItem;

public class PrivateLetterItemDateType implements IPrivateLetterItem{

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getPrivateLetterId() {
		return "";
	}

	@Override
	public String getPrivateLetterContent() {
		return "";
	}
}
