/*
 * Shows Feedstuff rows as a table, picks out the feeds usable in summer or in winter by their
 * season index, and prices a ration against a chosen feed list.
 */
package plugins.beef;

import UserInterface.RowBasedTableVisibleObject;

import java.awt.Frame;
import java.util.Vector;

public class FeedstuffTable extends RowBasedTableVisibleObject {
	Feedstuff[] feeds;

	public FeedstuffTable(Frame fr, Feedstuff[] feeds) {
		super(fr, feeds, "Feedstuffs", true, true, 200, 650, 350);
		this.feeds = feeds;
	}
	
	public Feedstuff[] getFeeds(){
		return feeds;
	}
	
	public Feedstuff[] getFeeds(boolean summer){
		if(summer)return getSummerFeeds();
		else return getWinterFeeds();
		
	}
	
	public Feedstuff[] getSummerFeeds(){
		
		Vector<Feedstuff> summer = new Vector<Feedstuff>();
		for(int i = 0; i < feeds.length; i++){
			// Index 0 (both) and 1 (summer only) qualify; a combo with no selection returns -1 and
			// is also kept.
			if(feeds[i].getSeasonOfUse() < 2){
				summer.add(feeds[i]);
			}
		}
		Feedstuff[] summerFeeds = new Feedstuff[summer.size()];
		for(int i = 0; i < summerFeeds.length; i++){summerFeeds[i] = summer.get(i);}
		return summerFeeds;
		
	}
	
	
	
	public Feedstuff[] getWinterFeeds(){
		Vector<Feedstuff> winter = new Vector<Feedstuff>();
		for(int i = 0; i < feeds.length; i++){
			// Only 0 (both) and 2 (winter only) qualify, so a feed for both seasons appears in
			// both lists.
			if((feeds[i].getSeasonOfUse()== 0) || (feeds[i].getSeasonOfUse()==2)){
				winter.add(feeds[i]);
			}
		}
		Feedstuff[] winterFeeds = new Feedstuff[winter.size()];
		for(int i = 0; i < winterFeeds.length; i++){winterFeeds[i] = winter.get(i);}
		return winterFeeds;
	}
	
	/**
	 * ration[i] pairs with feeds[i], the feeds the ration was solved for (a seasonal subset).
	 */
	public float getFeedRationPrice(float[] ration, Feedstuff[] feeds){
		float price = 0;
		// Loops over ration.length, so feeds needs at least that many entries; ration {2, 0.5}
		// with prices 10 and 40 gives 20 + 20 = 40.
		for(int i = 0; i < ration.length; i++){
			price+= (float)(ration[i]*feeds[i].getPrice());
		}
		return price;
	}
	
}
