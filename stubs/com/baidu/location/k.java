/*
 * Stand-in for the Baidu location SDK's client option (lettered k): keeps what is set on it, the
 * coordinate type (a(String)), the service name (b(String)) and the six switches a() to f().
 */
package com.baidu.location;

public class k {

	String coordinateType;
	String serviceName;
	final boolean[] switches = new boolean[6];

	public void a() {
		switches[0] = true;
	}

	public void b() {
		switches[1] = true;
	}

	public void c() {
		switches[2] = true;
	}

	public void d() {
		switches[3] = true;
	}

	public void e() {
		switches[4] = true;
	}

	public void f() {
		switches[5] = true;
	}

	public void a(String coordinateType) {
		this.coordinateType = coordinateType;
	}

	public void b(String serviceName) {
		this.serviceName = serviceName;
	}
}
