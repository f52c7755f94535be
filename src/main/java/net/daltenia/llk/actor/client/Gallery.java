/*
 * Lays GalleryItems out in one horizontal row inside a Group, puts the Group in a Table and wraps
 * the Table in a ScrollPane, which getActor returns for adding to a stage. The layout is built
 * only in the constructor, so setGalleryItem replaces the list without moving any actors.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

/**
 * 展示图片列表
 * 
 * 考虑要用滚动条进行展示，所以就用table嵌套。
 * 
 */
public class Gallery {

	private Group group;
	private ScrollPane scrollPane;
	private ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
	private Table table;

	public Gallery(ArrayList<GalleryItem> items) {
		this.items = items;
		pack();
	}

	public void setGalleryItem(ArrayList<GalleryItem> items) {
		this.items = items;
	}

	private void pack() {
		table = new Table();
		group = new Group();

		// Spacing is taken from the first item. For example, 100 px wide items go at x = 0, 110,
		// 220.
		float w = items.get(0).getWidth() + 10;
		group.setWidth(items.size() * w);

		int i = 0;
		for (GalleryItem item : items) {
			item.setPosition(i * w, 0);
			// Names run "1", "2", ... in list order, so each name is one more than the item's
			// index.
			item.setName(String.valueOf(++i));
			// The group ends with the height of the last item.
			group.setHeight(item.getHeight());
			group.addActor(item);
		}

		table.add(group);
		scrollPane = new ScrollPane(table);
		table.layout();
		scrollPane.layout();
	}

	public ArrayList<GalleryItem> getAllItem() {
		return items;
	}

	public GalleryItem getItem(int i) {
		return items.get(i);
	}

	public int getItemSize() {
		return items.size();
	}

	public Actor getActor() {
		return scrollPane;
	}

	public void setBounds(float x, float y, float width, float height) {
		scrollPane.setBounds(x, y, width, height);
	}

	public void setPosition(float x, float y) {
		scrollPane.setPosition(x, y);
	}

}
