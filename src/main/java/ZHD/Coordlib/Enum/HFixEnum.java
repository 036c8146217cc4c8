package ZHD.Coordlib.Enum;

/**
 * Height anomaly fitting model of ZHDHFixPar: Fixed uses A, Plane A+B·dx+C·dy, Surface adds D·dx²+E·dy²+F·dx·dy (dx, dy from X0, Y0).
 */
public enum HFixEnum
{
	None(0),
	Fixed(1),
	Plane(2),
	Surface(3);

	private int intValue;
	private static java.util.HashMap<Integer, HFixEnum> mappings;
	private synchronized static java.util.HashMap<Integer, HFixEnum> getMappings()
	{
		if (mappings == null)
		{
			mappings = new java.util.HashMap<Integer, HFixEnum>();
		}
		return mappings;
	}

	private HFixEnum(int value)
	{
		intValue = value;
		HFixEnum.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * The model number stored in the datum; an unknown number gives null.
	 */
	public static HFixEnum forValue(int value)
	{
		return getMappings().get(value);
	}
}
