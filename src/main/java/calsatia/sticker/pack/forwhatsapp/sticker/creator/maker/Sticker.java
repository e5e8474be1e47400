/*
 * Holds one sticker's file name, its emoji tags and a byte size, and moves between components as a
 * Parcelable. The Parcel constructor reads fields in the same order writeToParcel writes them:
 * name, emoji list, size.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sticker implements Parcelable {
	public String fileName;
	public List<String> emojis;
	/**
	 * Set only through setSize; StickerPack.setStickers adds it into the pack total.
	 */
	long size;

	public Sticker(String fileName, List<String> emojis) {
		this.fileName = fileName;
		this.emojis = emojis;
	}

	protected Sticker(Parcel in) {
		fileName = in.readString();
		emojis = in.createStringArrayList();
		size = in.readLong();
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeStringList(emojis);
		dest.writeLong(size);
	}

	public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {
		public Sticker createFromParcel(Parcel in) {
			return new Sticker(in);
		}

		public Sticker[] newArray(int size) {
			return new Sticker[size];
		}
	};
}
