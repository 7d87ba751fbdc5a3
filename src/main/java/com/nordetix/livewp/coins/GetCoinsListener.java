package com.nordetix.livewp.coins;

public interface GetCoinsListener {
	
	/**
	 * Called with the credits earned and a type; sharing always passes 0 credits and type 4.
	 */
	void onCoinsGeted(int credits,int type);
	/**
	 * when the dialog bottom is clicked, this will be called
	 */
	void onDialogClicked();

}
