/*
 * Pairs an ImageButton with an image reference given either as a numeric id or as a file name;
 * each constructor fills only one of the two.
 */
package com.renralia.api;

import android.widget.ImageButton;

//----------------------------------------------------------------------------------------------
//
// モデルクラス　イメージデータ
//
//----------------------------------------------------------------------------------------------
public class ImageData {

	/*** メンバ変数 ***/

	private int id;
	private String fileName;
	private ImageButton button;


	//----------------------------------------------------------------------------------------------
	//
	// 機　能：ImageDataインスタンス生成
	//
	//----------------------------------------------------------------------------------------------
	public ImageData(int _id, ImageButton _button) {
		// fileName stays null in this form.
		this.id = _id;
		this.button = _button;
	}


	//----------------------------------------------------------------------------------------------
	//
	// 機　能：ImageDataインスタンス生成（ファイル名指定）
	//
	//----------------------------------------------------------------------------------------------
	public ImageData(String _fileName, ImageButton _button) {
		// id stays 0 here, so getId cannot tell this object from one built with id 0.
		this.fileName = _fileName;
		this.button = _button;
	}

	public int getId() {
		return id;
	}

	public ImageButton getButton() {
		return button;
	}

	/**
	 * Null for objects built with an id.
	 */
	public String getFileName() {
		return fileName;
	}

}
