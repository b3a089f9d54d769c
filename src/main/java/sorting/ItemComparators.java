package sorting;

import com.prireto.sc3.storage.dao.DbMessageApiItem;

import java.util.Comparator;

/**
 * Orders of conversation items.
 */
public final class ItemComparators {

	/** Oldest first, by the time the items sort by. */
	public static final Comparator<DbMessageApiItem> ITEM_ORDER =
			(a, b) -> Long.compare(a.getTimestampSort(), b.getTimestampSort());

	private ItemComparators() {
	}
}
