/*
 * Describes one sticker pack: its identity, publisher details, store links, its stickers and their
 * summed byte size, plus a whitelisted flag. The constructor sets the fixed fields and setters
 * fill in the rest. The pack moves between components as a Parcelable.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPack implements Parcelable {
    String iosAppStoreLink;
    public String identifier;
    public String name;
    public String publisher;
    public String trayIconFile;
    String playStoreLink;
    final String publisherEmail;
    final String publisherWebsite;
    final String privacyPolicyWebsite;
    final String licenseAgreementWebsite;
    private long totalSize;
    /**
     * Outside parceling, only setStickers assigns this, and it recomputes totalSize at the same
     * time so the two stay in step.
     */
    private List<Sticker> stickers;
    private boolean whitelisted;


    /**
     * The flag is parceled as one byte: 1 for true and 0 for false.
     */
    void setWhitelisted(boolean isWhitelisted){
        this.whitelisted=isWhitelisted;
    }
    public boolean getWhitelisted(){
        return whitelisted;
    }

    /**
     * stickers, iosAppStoreLink and playStoreLink stay null until their setters run, and totalSize
     * stays 0.
     */
    public StickerPack(String identifier, String name, String publisher, String trayIconFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayIconFile = trayIconFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, the iOS link, the sticker
     * list, totalSize, the Play Store link, then the whitelisted byte. Changing one side without
     * the other shifts every later field.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayIconFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        iosAppStoreLink = in.readString();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize = in.readLong();
        playStoreLink = in.readString();
        whitelisted= in.readByte() !=0;
    }

    /**
     * Resets totalSize and adds up each sticker's size, so sizes 20000, 35000 and 15000 give
     * 70000. A null list throws NullPointerException in the loop after stickers has already been
     * assigned.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        this.totalSize =0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
    }

    public void setPlayStoreLink(String playStoreLink) {
        this.playStoreLink = playStoreLink;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Returns the value last computed by setStickers or read from a parcel; a sticker's size
     * changed later is not reflected here.
     */
    public long getTotalSize(){
        return totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayIconFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(iosAppStoreLink);
        // Writes each Sticker through its own writeToParcel, and the reader rebuilds them with
        // Sticker.CREATOR.
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(playStoreLink);
        dest.writeByte((byte) (whitelisted ? 1 : 0));
    }

    public static final Parcelable.Creator<StickerPack> CREATOR = new Parcelable.Creator<StickerPack>() {
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
