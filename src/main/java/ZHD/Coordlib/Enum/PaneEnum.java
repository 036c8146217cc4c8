package ZHD.Coordlib.Enum;

/**
 * Plane transformation model, the number ZHDDatumPar.getPaneModel stores; the settings list coord_planetrans follows this order.
 */
public enum PaneEnum
{
	None(0),
	Four(1),
	TGO(2),
	Grid(3),
	FreeSurvey(4),
	PolynomialFitting(5);

	private int intValue;
	private static java.util.HashMap<Integer, PaneEnum> mappings;
	private synchronized static java.util.HashMap<Integer, PaneEnum> getMappings()
	{
		if (mappings == null)
		{
			mappings = new java.util.HashMap<Integer, PaneEnum>();
		}
		return mappings;
	}

	private PaneEnum(int value)
	{
		intValue = value;
		PaneEnum.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * The model number stored in the datum; an unknown number gives null.
	 */
	public static PaneEnum forValue(int value)
	{
		return getMappings().get(value);
	}
}
