package ZHD.Coordlib.struct;

/**
 * Ellipsoid expansion method (EllipsoidExpand). The names are stored as text in the datum file,
 * so they must stay as they are.
 */
public enum ExpandMethod
{
	expand,
	translation,
	morph,
	unknow
}
