package ZHD.Coordlib.Enum;

/**
 * Height (elevation) model, the number ZHDDatumPar.getHeightModel stores; the settings list follows this order.
 */
public enum HighEnum
{
	None(0),
	HFix(1),
	TGO(2),
	Grid(3),
	FreeSurvey(4);

	private int intValue;
	private static java.util.HashMap<Integer, HighEnum> mappings;
	private synchronized static java.util.HashMap<Integer, HighEnum> getMappings()
	{
		if (mappings == null)
		{
			mappings = new java.util.HashMap<Integer, HighEnum>();
		}
		return mappings;
	}

	private HighEnum(int value)
	{
		intValue = value;
		HighEnum.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * The model number stored in the datum; an unknown number gives null.
	 */
	public static HighEnum forValue(int value)
	{
		return getMappings().get(value);
	}
}
