/*
 * ItemList over the given array, held without copying; get throws for any index outside 0 to
 * length - 1.
 */
package app.radio;

public class ArrayItemList<T> extends ItemList<T> {
	private final T[] items;

	public ArrayItemList(T[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public T get(int index) {
		return items[index];
	}
}
