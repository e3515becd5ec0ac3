/*
 * Sorts the fragment's item list in place by the chosen sort menu entry, then redraws the grid
 * through the adapter. Size and date orders compare long fields with Long.compare. Name orders use
 * String.compareTo. Each descending order swaps the operands.
 */
package app.home.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import lanroria.nude.clean.R;
import lanroria.nude.clean.swift.ui.home.NSFWPhoto;

import java.util.Collections;
import java.util.Comparator;

import model.MediaItem;

public class SortMenuListener implements PopupMenu.OnMenuItemClickListener {

	public final NSFWPhoto photo;

	public SortMenuListener(NSFWPhoto photo) {
		this.photo = photo;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// busy is set for the sort and cleared again after the adapter is notified.
		photo.viewModel.beginBusy();
		// Each case sorts photo.viewModel.items in place with Collections.sort. That sort is
		// stable, so items with equal keys keep their previous relative order.
		switch (item.getItemId()){
			case (R.id.sort_size_down):
				// Size descending swaps the operands. For example, sizes 10 and 20 give
				// Long.compare(20, 10) = 1, so 20 comes first.
				Collections.sort((photo.viewModel.items), new Comparator() {
					public int compare(Object obj1, Object obj2) {
						long item1 = ((MediaItem)obj2).size;
						long item2 = ((MediaItem)obj1).size;
						return Long.compare(item1, item2); }
				});break;
			case (R.id.sort_size_up):
				Collections.sort((photo.viewModel.items), new Comparator() {
					public int compare(Object obj1, Object obj2) {
						long item1 = ((MediaItem)obj1).size;
						long item2 = ((MediaItem)obj2).size;
						return Long.compare(item1, item2); }
				});break;
			case (R.id.sort_az):
				// String.compareTo compares UTF-16 code units and is case-sensitive, so "Zeta"
				// sorts before "alpha".
				Collections.sort((photo.viewModel.items), new Comparator() {
					public int compare(Object obj1, Object obj2) {
						String item1 = ((MediaItem)obj1).name;
						String item2 = ((MediaItem)obj2).name;
						return item1.compareTo(item2); }
				});break;
			case (R.id.sort_za):
				Collections.sort((photo.viewModel.items), new Comparator() {
					public int compare(Object obj1, Object obj2) {
						String item1 = ((MediaItem)obj1).name;
						String item2 = ((MediaItem)obj2).name;
						return item2.compareTo(item1); }
				});break;
			case (R.id.sort_by_date_up):
				Collections.sort((photo.viewModel.items), new Comparator() {
					public int compare(Object obj1, Object obj2) {
						long date1 = ((MediaItem)obj1).date;
						long date2 = ((MediaItem)obj2).date;
						return Long.compare(date1, date2); }
				});break;
			case (R.id.sort_date_down):
				Collections.sort((photo.viewModel.items), new Comparator() {
					public int compare(Object obj1, Object obj2) {
						long date1 = ((MediaItem)obj2).date;
						long date2 = ((MediaItem)obj1).date;
						return Long.compare(date1, date2); }
				});break;
			default:
				return false;
		}
		photo.photoAdapter.notifyDataSetChanged();
		photo.viewModel.endBusy();
		// Returns false even after a handled sort, so the click is not reported as consumed.
		return false;
	}
}
