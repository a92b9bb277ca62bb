/*
 * Holds one list entry: an item object, its section label and an Integer for its image; toString
 * returns the item's own text.
 */
package cn.oblenex.app.sectionlistview;

public class SectionListItem{
	 	public String section;
		public Object item;
		public Integer imageview;
		public SectionListItem(Object item, String section,Integer imageview) {
			this.item = item;
			this.imageview = imageview;
			this.section = section;
		}
		@Override
		public String toString() {
			return item.toString();
		}
	}
