/*
 * Register message saved to disk until the server accepts it; isresend marks data that is posted
 * again as it stands.
 */
package com.uc108.mobile.ctdatareporter.model;

import java.io.Serializable;
import java.util.HashMap;

public class RegisterData implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isresend;
	public String messageId;
	public HashMap<String, Object> data;
}
