package com.lanlaLin.input;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * An ordered list with a current and a previous selection, both stepped with wraparound.
 */
public class SelectArray<T> implements Iterable<T> {
	
	static final int DEFAULT_CAPACITY = 16;
	int snapshot = 0;
	int lastIdx = 0;
	int selectIdx = 0;
    Array<T> items = new Array<T>(true,DEFAULT_CAPACITY);
	private Actor actor;

	
	public Array<T> toArray() { return new Array<T>(items); }
	public SelectArray(){}
	
	public int getSelectIdx() { return selectIdx; }
	
	/**
	 * Gets the selected value, or returns null if there aren't any.
	 * @return
	 */
	public T getSelected() {
		// Callers must keep selectIdx in range; an index past the end makes get throw.
		return (isEmpty())? null :  items.get(selectIdx);
	};
	public SelectArray(T... values){
		this();
		items.addAll(values);
	}
	/**
	 * Appends values to the end of the array. If the selection index is
	 * negative, the selection is reset to the first value.
	 * @param newValue
	 */
	public void appendValue(T newValue){
		if (newValue != null){
			items.add(newValue);
			// selectIdx never goes negative in this class, so only external state can trigger this
			// reset.
			if (selectIdx < 0){
				selectIdx =0;
				lastIdx =0;
			}
		}
	}
	/**
	 * Puts a value into the array at array position zero.
	 * @param newValue
	 */
	public void prependValue(T newValue){
		if (newValue != null){
			items.insert(0, newValue);
			// Shifts both indices so they keep pointing at the same items after the insert.
			if(items.size > 1){
				selectIdx++;
				lastIdx++;
			}
		}
	}

	/**
	 * Begins at the first value, then counts up until it reaches the end, then returns
	 * to the beginning.
	 * @return True if the selection has changed. 
	 */
	public boolean selectNext(){
		snapshot = selectIdx;
		if (items.size > (selectIdx+1)) {selectIdx ++; }
		else selectIdx = 0;
		// Wrapping on one item lands on the same index and reports no change.
		return validateChange();
	}
	private boolean validateChange() {
		boolean changed = false;
		if (selectIdx != snapshot) {
			// lastIdx records the previous selection only when it actually changed.
			lastIdx = snapshot;
			changed = true;
		}
		return changed;
	}
	/**
	 * Counts backwards from the current value, wrapping around to the end of
	 * the array after the first value.
	 * @return True if the selection has changed. 
	 */
	public boolean selectPrevious(){
		snapshot = selectIdx;
		if (selectIdx > 0) selectIdx --;
		else selectIdx = items.size - 1;
		return validateChange();
	}
	public void clear(){
		selectIdx = 0;
		lastIdx = 0;
		snapshot = 0;
		items.clear();
	}
	public T getLastSelected() {
		return (isEmpty())? null :  items.get(lastIdx);
	}
	public boolean selectItem(T item) {
		// Taken first, so an empty list or an item already selected reports no change.
		snapshot = selectIdx;
		if (!isEmpty() && !getSelected().equals(item)){
			// An unknown item is appended and then selected.
			if (!items.contains(item,false))
				items.add(item);
			selectIdx = items.indexOf(item,false);
		};
		return validateChange();
	}
	public boolean isEmpty() {
		return items.size < 1;
	}
	public int size() {
		return items.size;
	}
	public void setValues(Array<T> values){
		// Indices are reset with the old values, so they never point past the new ones.
		clear();
		items.addAll(values);
	}
	public boolean contains(T value, boolean identity) {
		return items.contains(value, identity);
	}
	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	
}
