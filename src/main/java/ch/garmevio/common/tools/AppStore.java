/*
 * Turns the store id returned by a subclass's getStore() into a display name and a set of
 * per-store feature switches. Each method calls getStore() again and compares it with the STORE_
 * constants, so a subclass only has to choose its store.
 */
package ch.garmevio.common.tools;

import ch.garmevio.common.app.GarmevioApp;

public abstract class AppStore {
	/**
	 * The subclass should return one of the STORE_ constants; any other id still works and falls
	 * back to defaults.
	 */
	abstract public int getStore();
	public static final int STORE_GOOGLE_PLAY = 0;
	public static final int STORE_AMAZON_APPSTORE = 1;
	public static final int STORE_SAMSUNG_APPS = 2;
	public static final int STORE_TSTORE = 3;
	public static final int STORE_CHINA = 4;
	public static final int STORE_12EGGS = 5;
	public static final int STORE_NO_LINKS_EXPERIMENTAL = 100;
	
	public String getStoreName(){
		switch(getStore()){
			case STORE_GOOGLE_PLAY: return "Google Play"; 
			case STORE_AMAZON_APPSTORE: return "Amazon Appstore";
			case STORE_SAMSUNG_APPS: return "Samsung Apps";
			case STORE_TSTORE: return "TStore";
			case STORE_CHINA: return "China";
			case STORE_NO_LINKS_EXPERIMENTAL: return "Experimental (no links)";
			case STORE_12EGGS: return "12eggs";
		}
		// This covers any id not listed above. For example, 7 gives "Appstore".
		return "Appstore";
	}
	
//app customizations
	public boolean hideBuyPro(){
		// This is true for the experimental id 100 and for China 4, the same condition that
		// noMarketLinks uses.
		return 
			getStore() == STORE_NO_LINKS_EXPERIMENTAL ||
			getStore() == STORE_CHINA;
	}
	
	public boolean noMarketLinks(){
		return 
			getStore() == STORE_NO_LINKS_EXPERIMENTAL ||
			getStore() == STORE_CHINA;
	}
	
	public boolean hideAboutCreditsAndLicenses(){
		return 
			getStore() == STORE_SAMSUNG_APPS
			;
	}
	public boolean allowColorPickerUnlockClickingIt(){
		return getStore() != STORE_SAMSUNG_APPS;
	}
	
	public boolean forbidLedAutorunByDefault(){
		return 
			getStore() == STORE_SAMSUNG_APPS;
	}
	
	public boolean removeHindi(){
		return 
			getStore() == STORE_SAMSUNG_APPS;
	}
	
	public boolean allowChangeAppContentLanguage(){
		return getStore() != STORE_SAMSUNG_APPS;
	}
	
	/**
	 * This is true for every id except 0, including unknown ones.
	 */
	public boolean removeGooglePlayLinksFromCredits(){
		return 
			getStore() != STORE_GOOGLE_PLAY
			;
	}
	
	public boolean isAmazonStore(){
		return getStore() == STORE_AMAZON_APPSTORE;
	}
	
	public boolean hideTwitter(){
		return isChinaStore();
	}
	
	public boolean isChinaStore(){
		return getStore() == STORE_CHINA;
	}
	
	public boolean areGiftAndCloseAdButtonsDisabled(){
		return
				getStore() == STORE_CHINA
				|| getStore() == STORE_TSTORE
			;
	}
	
	public boolean showPrivacyStatement(){
		// Both parts must hold: the store is Google Play and the package name contains
		// "ledflashlight".
		return getStore() == STORE_GOOGLE_PLAY && GarmevioApp.getAppContext().getGeneralPackageName().contains("ledflashlight");
	}
}
