// Stand-in for the Baidu location SDK's fix (see LocationClient): it carries only the city.
package com.baidu.location;

public class BDLocation {
	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
