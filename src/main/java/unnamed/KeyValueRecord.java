/*
 * Holds a record id with a key and a value. toString joins all three as
 * "id=...,key=...,value=...", and a null field is printed as "null".
 */
package unnamed;

public final class KeyValueRecord {

	private String recordId = null;
	public String key = null, value = null;

	public KeyValueRecord() {
	}

	public KeyValueRecord(final String recordId, final String key, final String value) {
		this.recordId = recordId;
		this.key = key;
		this.value = value;
	}

	public final String toString() {
		final StringBuffer s = new StringBuffer();
		s.append("id=").append(recordId).append(",");
		s.append("key=").append(key).append(",");
		s.append("value=").append(value);
		return s.toString();
	}
}
