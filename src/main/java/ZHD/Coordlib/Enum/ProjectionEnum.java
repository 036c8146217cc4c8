package ZHD.Coordlib.Enum;

/**
 * Map projection, the number ZHDDatumPar.getProjModel stores; the settings list coord_projection follows this order. Gauss_3 and Gauss_6 set the zone number from the central meridian.
 */
public enum ProjectionEnum
{
	Gauss_3(0),
	Gauss_6(1),
	Gauss(2),
	TransverseMercator(3),
	UTM(4),
	Mecator(5),
	Lambert_1CCP(6),
	Lambert_2CCP(7),
	Oblique_Stereo(8),
	Hotine(9),
	RSO(10),
	Double_Stereographic(11),
	Cassini(12),
	Polar_Stereo(13);

	private int intValue;
	private static java.util.HashMap<Integer, ProjectionEnum> mappings;
	private synchronized static java.util.HashMap<Integer, ProjectionEnum> getMappings()
	{
		if (mappings == null)
		{
			mappings = new java.util.HashMap<Integer, ProjectionEnum>();
		}
		return mappings;
	}

	private ProjectionEnum(int value)
	{
		intValue = value;
		ProjectionEnum.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * The model number stored in the datum; an unknown number gives null.
	 */
	public static ProjectionEnum forValue(int value)
	{
		return getMappings().get(value);
	}
}
