/*
 * Lists console and router desk types, each with a title plus html and icon strings that are all
 * empty here. Stored console type numbers are turned back into constants by position, so inserting
 * or reordering constants changes what those numbers mean.
 */
package com.welvevia.hydramanager.domain;

public enum DeskTypes
{
	APOLLO("Apollo", "","",""),
	ARTEMIS_BEAM("Artemis Beam", "","",""),
	ARTEMIS_SHINE("Artemis Shine", "","",""),
	ROUTER("Router", "","",""),
	ARTEMIS_LIGHT("Artemis Light", "","",""),
	SHARED_PATCHBAYS("Shared Patchbays", "","",""),
	SPLIT_ROUTER("Dual Router", "","",""),
	SUMMA("Summa", "","",""),
	BRIO("Brio-36", "","",""),
	RP1("RP1", "","",""),
	ARTEMIS_RAY("Artemis Ray", "","","");

	private final String title;
	private final String html;
	private final String iconUrl;
	private final String iconSelectedUrl;

	DeskTypes(String t, String h, String u, String su)
	{
		title = t;
		html = h;
		iconUrl = u;
		iconSelectedUrl = su;
	}

	public static DeskTypes getDeskTypeByOrdinal(int ordinal)
	{
		// fallback Apollo
		DeskTypes deskType = DeskTypes.APOLLO;
		// Any ordinal outside 0 to 10, such as -1 or 11, yields APOLLO instead of an exception.
		if (ordinal >= 0 && ordinal < values().length) {
			deskType = values()[ordinal];
		}
		return deskType;
	}

	public static boolean isSingleBoard(DeskTypes deskType)
	{
		return deskType == BRIO || deskType == RP1;
	}

	public String getTitle()
	{
		return title;
	}

	public String getHtml()
	{
		return html;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public String getIconSelectedUrl(){		return iconSelectedUrl;	}

	/**
	 * Returns the order in which the desk types should be shown on the clients
	 * @return the view order
	 */
	public static DeskTypes[] getViewOrder() {
		// Builds a fresh array on each call, so callers may alter it; SHARED_PATCHBAYS is left out
		// of the view order.
		return new DeskTypes[] {
				APOLLO, ARTEMIS_SHINE, ARTEMIS_RAY, ARTEMIS_BEAM, ARTEMIS_LIGHT, SUMMA, BRIO, RP1, ROUTER, SPLIT_ROUTER
		};
	}
}
