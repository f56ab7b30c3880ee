/*
 * Lazily builds one shared instance holding a fixed map from Tianjin district and county names to
 * short lowercase codes. Districts without a code of their own, and the "其他" (other) entry, all
 * map to "qita".
 */
package com.norvalio.tasly.tool;

import java.util.HashMap;

public class AddressMapping {
	private static AddressMapping addressMapping = null;
	private static HashMap<String, String> address = null;

	private AddressMapping() {

	}

	public static AddressMapping getInstance() {
		if (addressMapping == null) {
			addressMapping = new AddressMapping();
			address = new HashMap<String, String>();
			// Keys are the Chinese place names, exactly as shown; a lookup with any other spelling
			// gets null from HashMap.get.
			address.put("武清区", "qita");
			address.put("南开区", "nankai");
			address.put("和平区", "heping");
			address.put("河西区", "hexi");
			address.put("河东区", "hedong");
			address.put("红桥区", "hongqiao");
			address.put("河北区", "hebei");
			address.put("西青区", "xiqing");
			address.put("津南区", "jinnan");
			address.put("北辰区", "beichen");
			address.put("东丽区", "dongli");
			address.put("塘沽区", "qita");
			address.put("汉沽区", "qita");
			address.put("大港区", "qita");
			address.put("宝坻区", "qita");
			address.put("蓟县", "qita");
			address.put("静海县", "qita");
			address.put("宁河县", "qita");
			address.put("其他", "qita");
		}
		return addressMapping;
	}

	/**
	 * Returns the same map object each time, so a change made by one caller is seen by all later
	 * callers.
	 */
	public HashMap<String, String> getAddress() {
		return address;
	}
}
