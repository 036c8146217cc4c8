package ZHD.Coordlib.Enum;

/**
 * Datum (ellipsoid) conversion model, the number ZHDDatumPar.getConvertModel stores; the settings list coord_ellipsetrans follows this order.
 */
public enum ConvertEnum
{
	None(0),
	Bursa(1),
	Onetouch(2),
	Modensky(3),
	PolynomialRegression(4);

	private int intValue;
	private static java.util.HashMap<Integer, ConvertEnum> mappings;
	private synchronized static java.util.HashMap<Integer, ConvertEnum> getMappings()
	{
		if (mappings == null)
		{
			mappings = new java.util.HashMap<Integer, ConvertEnum>();
		}
		return mappings;
	}

	private ConvertEnum(int value)
	{
		intValue = value;
		ConvertEnum.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * The model number stored in the datum; an unknown number gives null.
	 */
	public static ConvertEnum forValue(int value)
	{
		return getMappings().get(value);
	}
}
