// Stand-in for the outside update service's answer.
package com.umeng.update;

public class UpdateResponse {
	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
