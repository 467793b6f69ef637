package com.miralix.android.model.coupon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One province of assets/address.json with its cities, their districts (counties) and streets.
 * The file's "city" and "area" lists are read as the province's and the city's childs.
 */
public class AddressBean {

	private String name;
	@SerializedName(value = "childs", alternate = { "city" })
	private List<CityChildsBean> childs;

	public String getName() {
		return name;
	}

	public List<CityChildsBean> getChilds() {
		return childs;
	}

	public static class CityChildsBean {
		private String name;
		@SerializedName(value = "childs", alternate = { "area" })
		private List<CountyChildsBean> childs;

		public String getName() {
			return name;
		}

		public List<CountyChildsBean> getChilds() {
			return childs;
		}

		public static class CountyChildsBean {
			private String name;
			private List<StreetChildsBean> childs;

			public String getName() {
				return name;
			}

			public List<StreetChildsBean> getChilds() {
				return childs;
			}

			public static class StreetChildsBean {
				private String name;

				public String getName() {
					return name;
				}
			}
		}
	}
}
