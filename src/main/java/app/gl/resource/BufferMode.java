/*
 * Holds a name and three plain integers that callers read and overwrite through getters and
 * setters, with nothing here checking or interpreting their values.
 */
package app.gl.resource;

public class BufferMode extends NamedObject {

	public int first;
	public int second;
	public int third;

	/**
	 * Any int is stored as given; no range is enforced.
	 */
	public BufferMode(String name, int first, int second, int third) {
		super(name);
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getFirst() {
		return first;
	}

	public int getSecond() {
		return second;
	}

	public int getThird() {
		return third;
	}

	public void setThird(int third) {
		this.third = third;
	}
}
