/*
 * Holds a result made of one info block, a list of message entries and a list of totals with
 * price, count and image, and lets it travel through an Android Parcel. The two list element types
 * write and read themselves. The info block does not implement Parcelable, so the outer class
 * writes its three fields inline behind a presence byte. The write order in writeToParcel and the
 * read order in the Parcel constructor must stay identical.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LuckyPanResult implements Parcelable {

	/**
	 * info : {"chargeAssign":10,"image":"","remain":23}
	 * list : [{"msg":"恭喜主播获得島派键盘一个","order":1}]
	 * total : [{"msg":"鸟派键盘","price":1000,"order":1,"num":5,"img":""}]
	 */

	private InfoBeen info;
	private List<ListBean> list;
	private List<TotalBean> total;

	public InfoBeen getInfo() {
		return info;
	}

	public List<ListBean> getList() {
		return list;
	}

	public List<TotalBean> getTotal() {
		return total;
	}

	public void setInfo(InfoBeen info) {
		this.info = info;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	public void setTotal(List<TotalBean> total) {
		this.total = total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Lists go first, then info. A null list is written as a -1 length and
		// createTypedArrayList reads it back as null, so a null list stays null after the round
		// trip instead of becoming empty.
		dest.writeTypedList(list);
		dest.writeTypedList(total);
		// InfoBeen is not Parcelable, so a flag byte of 1 or 0 marks whether its fields follow.
		// Without it the reader could not tell a missing info block from the data after it.
		dest.writeByte((byte) (info != null ? 1 : 0));
		if (info != null) {
			dest.writeInt(info.chargeAssign);
			dest.writeString(info.image);
			// remain is carried as a double even though the sample value 23 is whole, so the
			// reader must use readDouble at this same position.
			dest.writeDouble(info.remain);
		}
	}

	public LuckyPanResult() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote: list, total, flag byte, then chargeAssign,
	 * image, remain. A field added on one side must be added at the same position on the other, or
	 * every later read shifts.
	 */
	protected LuckyPanResult(Parcel in) {
		list = in.createTypedArrayList(ListBean.CREATOR);
		total = in.createTypedArrayList(TotalBean.CREATOR);
		// When the flag is 0, info stays null, matching a null info at write time.
		if (in.readByte() != 0) {
			info = new InfoBeen();
			info.chargeAssign = in.readInt();
			info.image = in.readString();
			info.remain = in.readDouble();
		}
	}

	/**
	 * The Parcelable contract requires this; the framework looks it up by the name CREATOR to
	 * rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<LuckyPanResult> CREATOR = new Parcelable.Creator<LuckyPanResult>() {
		@Override
		public LuckyPanResult createFromParcel(Parcel source) {
			return new LuckyPanResult(source);
		}

		@Override
		public LuckyPanResult[] newArray(int size) {
			return new LuckyPanResult[size];
		}
	};

	/**
	 * A plain holder with no Parcel support of its own. The outer class reads and writes its
	 * private fields directly, which Java allows for a nested class.
	 */
	public static class InfoBeen {
		/**
		 * chargeAssign : 10
		 * image :
		 * remain : 23
		 */

		private int chargeAssign;
		private String image;
		private double remain;

		public  int getChargeAssign() {
			return chargeAssign;
		}

		public String getImage() {
			return image;
		}

		public double getRemain() {
			return remain;
		}
		public void setChargeAssign(int chargeAssign) {
			this.chargeAssign = chargeAssign;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setRemain(double remain) {
			this.remain = remain;
		}
	}

	/**
	 * One message entry, written as msg then order; the Parcel constructor reads them back in that
	 * same order.
	 */
	public static class ListBean implements Parcelable {
		/**
		 * msg : 恭喜主播获得島派键盘一个
		 * order : 1
		 */

		private String msg;
		private int order;

		public String getMsg() {
			return msg;
		}

		public int getOrder() {
			return order;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.msg);
			dest.writeInt(this.order);
		}

		public ListBean() {
		}

		protected ListBean(Parcel in) {
			this.msg = in.readString();
			this.order = in.readInt();
		}

		public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
			@Override
			public ListBean createFromParcel(Parcel source) {
				return new ListBean(source);
			}

			@Override
			public ListBean[] newArray(int size) {
				return new ListBean[size];
			}
		};
	}

	/**
	 * A totals entry. writeToParcel and the Parcel constructor share the order msg, price, order,
	 * num, img. The three ints must stay in sequence, or their values swap without any error.
	 */
	public static class TotalBean implements Parcelable {
		/**
		 * msg : 鸟派键盘
		 * price : 1000
		 * order : 1
		 * num : 5
		 * img :
		 */

		private String msg;
		private int price;
		private int order;
		private int num;
		private String img;

		public String getImg() {
			return img;
		}

		public String getMsg() {
			return msg;
		}

		public int getNum() {
			return num;
		}

		public int getOrder() {
			return order;
		}

		public int getPrice() {
			return price;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.msg);
			dest.writeInt(this.price);
			dest.writeInt(this.order);
			dest.writeInt(this.num);
			dest.writeString(this.img);
		}

		public TotalBean() {
		}

		protected TotalBean(Parcel in) {
			this.msg = in.readString();
			this.price = in.readInt();
			this.order = in.readInt();
			this.num = in.readInt();
			this.img = in.readString();
		}

		public static final Parcelable.Creator<TotalBean> CREATOR = new Parcelable.Creator<TotalBean>() {
			@Override
			public TotalBean createFromParcel(Parcel source) {
				return new TotalBean(source);
			}

			@Override
			public TotalBean[] newArray(int size) {
				return new TotalBean[size];
			}
		};
	}
}
