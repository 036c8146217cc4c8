/*
 * Converts positions between geodetic B, L, H and local plane x, y, h by chaining clib routines:
 * projection (Btox, xtoB), geodetic/Cartesian changes (BtoX, XtoB), seven-parameter datum shifts,
 * plane fits and height corrections, each picked by the model codes in datumPar. The forward
 * BLHtoxyh overloads and the inverse xyhtoBLH variants run these stages in opposite order. Static
 * fields such as IsEncrypted, processingmode and helmertformula are shared by every call. The
 * conversions are static synchronized, so the IsEncrypted value one call sets is what the wrappers
 * see until that call ends. Further helpers parse and format angles and fit parameter sets from
 * common points.
 */
package ZHD.Coordlib.struct;

import ZHD.Coordlib.Enum.ConvertEnum;
import ZHD.Coordlib.Enum.HFixEnum;
import ZHD.Coordlib.Enum.HighEnum;
import ZHD.Coordlib.Enum.PaneEnum;
import ZHD.Coordlib.Enum.ProjectionEnum;
import ZHD.Coordlib.Grid.Grid;
import ZHD.Coordlib.Grid.clib;

import com.zhd.core.data.RefObject;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class Coord implements Serializable
{
	private static final double EPS = 1.0e-12;
	private static final double LOGE = 2.71828182845904;
	private static boolean isInit= false;
	/**
	 * isInit is set only after System.loadLibrary returns, so a failed load leaves it false and
	 * the next init call tries again; after a successful load every later call returns at once.
	 */
	public static void init(){if (isInit) return;System.loadLibrary("clib");isInit = true;}

	public static ExpandMethod expandmethod = ExpandMethod.unknow;

	/**
	 * Matched exactly and case-sensitively against each comma-separated entry of
	 * datumPar.LimitedDeviceID when a parameter set is limited to listed devices.
	 */
	public static String ReceiverID = "";
	/**
	 * Now_Year, Now_Month and Now_Day are the current date that the expiry check compares against;
	 * the class never reads the system clock for it, so callers must set them before converting.
	 */
	public static int Now_Year = 2000;
	public static int Now_Month = 7;
	public static int Now_Day = 6;
	/**
	 * Copied from datumPar at the start of each conversion and read by the Btox, xtoB, XtoX_* and
	 * xtox wrappers to decide whether to decrypt parameter objects around each clib call; a
	 * wrapper called directly uses whatever the last conversion left here.
	 */
	public static int IsEncrypted = 0;
	/**
	 * 0 sends Bursa and Modensky shifts in XtoX to XtoX_Bursa_Simple__ and any other value to
	 * X2XBursa; in xyhtoBLH000 a non-zero value skips the inverse shift entirely.
	 */
	public static int helmertformula = 0;
	public static int  e2formula = 0;
	/**
	 * 1 selects the branches the file's own comments call rigorous (严密), 0 the simple ones: it
	 * changes which ellipsoid projects the point, where four-parameter and height fixes are
	 * evaluated, and which position feeds HFixCalus.
	 */
	public static int processingmode = 0;
	/**
	 * Flips to true on the first call that meets expired parameters and then stays true.
	 */
	public static boolean IsMsgBoxShowed = false;

	public static String GetAppPath()
	{
		// Resolving the empty path against the process working directory yields that directory's
		// canonical form; any exception is swallowed and the empty string is returned, which the
		// grid searches then prefix as is.
		String path="";
		File directory = new File("");
		try
		{
			path=directory.getCanonicalPath();
		} catch (Exception e)
		{
		}
		return path;

	}


	public static boolean IsFileExist(String appPath1)
	{
		// A null path throws from the File constructor; an empty path never exists.
		File f = new File(appPath1);
		return f.exists();
	}

	//***********************************************************************/
	public synchronized static void BLHtoxyh(ZHDDatumPar datumPar, ZHDTempPar tempPar, double B, double L, double H, RefObject<Double> x, RefObject<Double> y, RefObject<Double> h)
	{
		// Forward conversion: geodetic B, L in radians (the grid shifts subtract radian values
		// from them) and ellipsoidal H in, plane x, y and height h out through the refs. Order:
		// device and expiry gate, optional B/L shift grids that bypass all models, a
		// source-ellipsoid projection kept for height fixes, then datum model (ConvertModel),
		// plane model (PaneModel) and height model (HeightModel), and finally the second XY grid
		// and the height grid, which also run after the shift-grid path. On a failed gate all
		// three outputs are -9999.0.
		boolean gotogrid = false;

		// Published to the static field before anything else so every wrapper called below handles
		// datumPar's parameter objects the same way for this call.
		IsEncrypted = datumPar.IsEncrypted;
		if (IsEncrypted == 1)
		{
			if (datumPar.IsLimitDevice)
			{
				// The limit of -1 keeps empty fields instead of dropping trailing ones, so every
				// comma-separated slot is compared.
				String[] ids = datumPar.LimitedDeviceID.split("[,]", -1);
				boolean isok = false;
				for (int i = 0; i < ids.length; i++)
				{
					if (ReceiverID.equals(ids[i]))
					{
						isok = true;
						break;
					}
				}
				if (!isok)
				{
					// -9999.0 in x, y and h is the failure marker callers must test for; h is set
					// too so no half-filled result escapes.
					x.argvalue=-9999.0;
					y.argvalue=-9999.0;
					h.argvalue=-9999.0;
					return;
				}
			}

			// The Date(year, month, day) constructor treats year as an offset from 1900 and month
			// as zero-based, but both dates use it, so compareTo still orders them by year, month
			// and day; an expiry earlier than the Now_* date fails the call, the same day passes.
			Date expir = new Date(datumPar.expirDateYear, datumPar.expirDateMonth, datumPar.expirDateDay);
			Date now = new Date(Now_Year, Now_Month, Now_Day);
			if (expir.compareTo(now) < 0)
			{
				if (!IsMsgBoxShowed)
				{
					IsMsgBoxShowed = true;
				}
				x.argvalue=-9999.0;
				y.argvalue=-9999.0;
				h.argvalue=-9999.0;

				return;
			}
		}

		double B54 = 0, L54 = 0, X = 0, Y = 0, Z = 0;
		// m_dOldH keeps the input height because h is overwritten by every branch, while the
		// mode-0 HFix correction and the height grid must start from the untouched value.
		double m_dOldH = H;
		h.argvalue = H;

		double m_dOldx = 0, m_dOldy = 0;//记录旧参数取值

		// B84, L84 and H84 freeze the inputs: B, L and H are reassigned by the datum branches, but
		// the grid lookups and the height grid below must use the original position.
		double B84 = B, L84 = L, H84 = H;

		//3. 两步转换
		//3.5 格网计算
		//如果勾选格网
		if (datumPar.IsEnableBGrid != 0 && datumPar.IsEnableLGrid != 0 && !datumPar.BGridFile.equals("") && !datumPar.LGridFile.equals(""))
		{
			//格网计算
			String apppath = GetAppPath();
			// The shift grids need both enable flags and both file names, and model 4 is forced
			// for them. Each file is looked for under the working directory's GeoPath folder
			// first, then data; if neither exists FilePath keeps whatever it held before and
			// GridFixHeight reads that.
			datumPar.pBFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.BGridFile))
			{
				datumPar.pBFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.BGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.BGridFile)) datumPar.pBFixGrid.FilePath = apppath + "\\data\\" + datumPar.BGridFile;
			// The grid value is read as ten-thousandths of an arc second and turned into radians:
			// 36000 gives 3.6″, then 0.001°, then about 1.745e-5 rad, which is subtracted from the
			// latitude. Both lookups use the unshifted B84, L84.
			double deltaB = Grid.GridFixHeight(datumPar.pBFixGrid, B84, L84) / 10000 / 3600 / 180 * Math.PI;
			B54 = B84 - deltaB;
			datumPar.pLFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.LGridFile))
			{
				datumPar.pLFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.LGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.LGridFile)) datumPar.pLFixGrid.FilePath = apppath + "\\data\\" + datumPar.LGridFile;
			double deltaL = Grid.GridFixHeight(datumPar.pLFixGrid, B84, L84);
			deltaL = deltaL / 10000 / 3600 / 180 * Math.PI;
			L54 = L84 - deltaL;

			RefObject<Double> HRef = new RefObject<Double>(H);
			// The shifted position is projected on the local ellipsoid straight into x, y;
			// gotogrid then skips every datum, plane and height-model step below.
			Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B54, L54, HRef, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
			H=HRef.argvalue;
			gotogrid = true;

		}

		//第一步计算

		RefObject<Double> mOldxRef = new RefObject<Double>(m_dOldx);
		RefObject<Double> mOldyRef = new RefObject<Double>(m_dOldy);
		// Runs on every path: the original B, L projected with the source ellipsoid give m_dOldx,
		// m_dOldy, the position where HFixCalus is evaluated in processing mode 0. The output ref
		// h is passed as the height argument of this call.
		Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, h, mOldxRef, mOldyRef, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
		m_dOldx=mOldxRef.argvalue;
		m_dOldy=mOldyRef.argvalue;

		if (!gotogrid)
		{


			// Onetouch skips the ellipsoid round trip and shifts the projected x, y, h directly in
			// the else branch at the end.
			if (ConvertEnum.forValue(datumPar.getConvertModel()) != ConvertEnum.Onetouch)
			{
				//第二步计算
				double h84 = H84;
				double x84 = 0, y84 = 0;
				RefObject<Double> h84Ref = new RefObject<Double>(h84);
				RefObject<Double> x84Ref = new RefObject<Double>(x84);
				RefObject<Double> y84Ref = new RefObject<Double>(y84);
				// x84, y84 are the original point projected on the source ellipsoid; the simple
				// four-parameter step and the FreeSurvey plane step start from these rather than
				// from the x, y produced by the datum branch.
				Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, h84Ref, x84Ref, y84Ref, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
				h84=h84Ref.argvalue;
				x84=x84Ref.argvalue;
				y84=y84Ref.argvalue;

				if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Bursa || ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Modensky)
				{

					RefObject<Double> XRef = new RefObject<Double>(X);
					RefObject<Double> YRef = new RefObject<Double>(Y);
					RefObject<Double> ZRef = new RefObject<Double>(Z);
					// Bursa/Modensky chain: geodetic to Cartesian on the source ellipsoid,
					// seven-parameter shift with datumPar.SPs through XtoX (routine chosen by
					// helmertformula), Cartesian back to geodetic on the local ellipsoid, then
					// projection. B, L, H are replaced by the local values, which the FreeSurvey
					// height step later reads.
					BtoX(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), B, L, H, XRef, YRef, ZRef);
					X=XRef.argvalue;
					Y=YRef.argvalue;
					Z=ZRef.argvalue;

					RefObject<Double> X2Ref = new RefObject<Double>(X);
					RefObject<Double> Y2Ref = new RefObject<Double>(Y);
					RefObject<Double> Z2Ref = new RefObject<Double>(Z);
					XtoX(ConvertEnum.forValue(datumPar.getConvertModel()), datumPar.SPs, X2Ref, Y2Ref, Z2Ref);
					X=X2Ref.argvalue;
					Y=Y2Ref.argvalue;
					Z=Z2Ref.argvalue;

					RefObject<Double> BRef = new RefObject<Double>(B);
					RefObject<Double> LRef = new RefObject<Double>(L);
					RefObject<Double> H2Ref = new RefObject<Double>(H);
					XtoB(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), X, Y, Z, BRef, LRef, H2Ref);
					B=BRef.argvalue;
					L=LRef.argvalue;
					H=H2Ref.argvalue;

					h.argvalue=H;

					RefObject<Double> H3Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B, L, H3Ref, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());

					// UserType 3 or above reports a height of 0 while still getting plane
					// coordinates; later height-model steps can still change it, with mode-0 HFix
					// restarting from m_dOldH and the others subtracting from 0.
					if (datumPar.UserType >= 3)
						h.argvalue=0.0;
				}
				else if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.PolynomialRegression)
				{

					RefObject<Double> B2Ref = new RefObject<Double>(B);
					RefObject<Double> L2Ref = new RefObject<Double>(L);
					RefObject<Double> H4Ref = new RefObject<Double>(H);
					// Polynomial regression rewrites B, L, H in place through the refs, and the
					// result is projected on the local ellipsoid like the seven-parameter case.
					Malaysian.CalPolyRegForward(B2Ref, L2Ref, H4Ref, datumPar.PolyRegression);
					B=B2Ref.argvalue;
					L=L2Ref.argvalue;
					H=H4Ref.argvalue;

					h.argvalue=H;
					RefObject<Double> H5Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B, L, H5Ref, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					if (datumPar.UserType >= 3)
						h.argvalue=0.0;
				}
				else if (processingmode == 1)
				{
					//严密计算
					//七参数
					ZHDSevenPar temp7par = new ZHDSevenPar();
					// Rigorous mode without a datum model: a seven-parameter set with every value
					// set to 0 is passed through the Bursa path between the source-ellipsoid and
					// local-ellipsoid conversions. When parameters are encrypted it is encrypted
					// too, matching the state the XtoX wrappers expect, since they decrypt before
					// the clib call and encrypt after.
					temp7par.setDX(0);
					temp7par.setDY(0);
					temp7par.setDZ(0);
					temp7par.setWX(0);
					temp7par.setWZ(0);
					temp7par.setWY(0);
					temp7par.setK(0);
					if (datumPar.IsEncrypted == 1) temp7par.Encrypt(datumPar.EncryptionPWD);

					RefObject<Double> X3Ref = new RefObject<Double>(X);
					RefObject<Double> Y3Ref = new RefObject<Double>(Y);
					RefObject<Double> Z3Ref = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), B, L, H, X3Ref, Y3Ref, Z3Ref);
					X=X3Ref.argvalue;
					Y=Y3Ref.argvalue;
					Z=Z3Ref.argvalue;
					RefObject<Double> X4Ref = new RefObject<Double>(X);
					RefObject<Double> Y4Ref = new RefObject<Double>(Y);
					RefObject<Double> Z4Ref = new RefObject<Double>(Z);
					XtoX(ConvertEnum.Bursa, temp7par, X4Ref, Y4Ref, Z4Ref);
					X=X4Ref.argvalue;
					Y=Y4Ref.argvalue;
					Z=Z4Ref.argvalue;

					RefObject<Double> B3Ref = new RefObject<Double>(B);
					RefObject<Double> L3Ref = new RefObject<Double>(L);
					RefObject<Double> H6Ref = new RefObject<Double>(H);
					XtoB(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), X, Y, Z, B3Ref, L3Ref, H6Ref);
					B=B3Ref.argvalue;
					L=L3Ref.argvalue;
					H=H6Ref.argvalue;

					h.argvalue=H;
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B, L, h, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					if (datumPar.UserType >= 3)
						h.argvalue=0.0;
				}
				else
				{
					// Simple mode with no datum model or any other model code: the same
					// source-ellipsoid projection that produced x84, y84 writes x, y directly.
					RefObject<Double> H7Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, H7Ref, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					H=H7Ref.argvalue;
					h.argvalue=H;
				}

//坐标
				if (PaneEnum.forValue(datumPar.getPaneModel()) != PaneEnum.None)
				{
					// Four-parameter plane step: in rigorous mode or after a Bursa/Modensky shift
					// it acts on the current x, y; otherwise it acts on x84, y84 and copies the
					// result out, replacing whatever x, y the datum branch produced, the
					// polynomial-regression result included.
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Four)
					{
						if (processingmode == 1)
						{
							xtox(datumPar.FPs, x, y);
						}
						else if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Bursa || ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Modensky)
						{
							xtox(datumPar.FPs, x, y);
						}
						else
						{
							RefObject<Double> x842Ref = new RefObject<Double>(x84);
							RefObject<Double> y842Ref = new RefObject<Double>(y84);
							xtox(datumPar.FPs, x842Ref, y842Ref);
							x84=x842Ref.argvalue;
							y84=y842Ref.argvalue;
							x.argvalue=x84;
							y.argvalue=y84;
						}
					}
					// A fresh if rather than else-if, but PaneModel holds one value, so at most
					// one of Four and the models below runs.
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.PolynomialFitting)
					{

						// Polynomial fitting, TGO and Grid corrections refine the current x, y in
						// place.
						Malaysian.CalPolyFitForward(x, y, datumPar.PolyFit);

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.TGO)
					{

						TGO_xtox(datumPar.TFPs, x, y);

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.FreeSurvey)
					{
						// FreeSurvey, like the simple four-parameter case, starts from x84, y84
						// and overwrites x, y.
						RefObject<Double> x843Ref = new RefObject<Double>(x84);
						RefObject<Double> y843Ref = new RefObject<Double>(y84);
						Free_xtox(datumPar.FFPs, x843Ref, y843Ref);
						x84=x843Ref.argvalue;
						y84=y843Ref.argvalue;
						x.argvalue=x84;
						y.argvalue=y84;

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Grid)
					{
						// The Grid plane model needs an XY grid name and an existing
						// pXYGrid.FilePath, which this method does not set. GridFixXY returns the
						// Y correction before the X one, and -1 means the point fell outside the
						// grid, in which case x, y stay as they are.
						if ((datumPar.getXYGridFile() != null) && (IsFileExist(datumPar.pXYGrid.FilePath)))
						{
							double dFixX = 0.0;
							double dFixY = 0.0;
							RefObject<Double> dFixYRef = new RefObject<Double>(dFixY);
							RefObject<Double> dFixXRef = new RefObject<Double>(dFixX);

							double re = Grid.GridFixXY(datumPar.pXYGrid, x.argvalue, y.argvalue, dFixYRef, dFixXRef);
							dFixY=dFixYRef.argvalue;
							dFixX=dFixXRef.argvalue;
							if (re != -1.0)
							{
								//平面坐标直接加上格网文件中的值
								x.argvalue = x.argvalue + dFixX;
								y.argvalue = y.argvalue + dFixY;
							}
						}
					}
				}

//高程

				if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.HFix && HFixEnum.forValue(datumPar.getHFixModel()) != HFixEnum.None)
				{

					// HFix height model: in mode 0 the correction is evaluated at m_dOldx, m_dOldy
					// and subtracted from the original height, discarding the datum branch's h; in
					// mode 1 it is evaluated at the final plane x, y and subtracted from the
					// current h. Example: input H 50.0 with a correction of 12.3 gives h 37.7.
					if (processingmode == 0)
					{
						h.argvalue=m_dOldH;
						h.argvalue=h.argvalue-clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (m_dOldx), (m_dOldy));
					}
					else
					{
						h.argvalue=h.argvalue-clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (x.argvalue), (y.argvalue));
					}
				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.TGO)
				{

					// The TGO height correction uses the final, plane-corrected x, y.
					h.argvalue=h.argvalue-clib.TGOHFixCalus(datumPar.THPs, x.argvalue, y.argvalue);

				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.FreeSurvey)
				{

					// B, L here hold the local values after a Bursa/Modensky or regression branch
					// and the input values otherwise.
					h.argvalue=h.argvalue-clib.FreeHFixCalus(datumPar.FHPs, B, L);

				}
			}
			else
			{
				//直接WGS84-54转换，不用经过中央子午线
				RefObject<Double> HRef = new RefObject<Double>(H);
				// Onetouch: project on the source ellipsoid, then XtoX with the Onetouch model
				// (XtoX_Bursa_False) treats plane x, y and h as its three coordinates; no plane or
				// height model follows.
				Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, HRef, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
				H=HRef.argvalue;
				h.argvalue=H;
				XtoX(ConvertEnum.forValue(datumPar.getConvertModel()), datumPar.SPs, x, y, h);
			}
		}


		//输出值二次格网
		if (datumPar.IsEnable2ndXYGrid != 0 && !datumPar.XYGridFile2.equals("") && IsFileExist(datumPar.pXYGrid2.FilePath))
		{
			// The second XY grid applies on every path after all other plane steps, adding the
			// looked-up corrections; outside the grid (-1) nothing changes. Its path must already
			// be set in pXYGrid2.FilePath.
			double dFixX = 0;
			double dFixY = 0;
			RefObject<Double> dFixY2Ref = new RefObject<Double>(dFixY);
			RefObject<Double> dFixX2Ref = new RefObject<Double>(dFixX);
			double re = Grid.GridFixXY(datumPar.pXYGrid2, x.argvalue, y.argvalue, dFixY2Ref, dFixX2Ref);
			dFixY=dFixY2Ref.argvalue;
			dFixX=dFixX2Ref.argvalue;

			if (re != -1.0)
			{
				//平面坐标直接加上格网文件中的值
				x.argvalue = x.argvalue + dFixX;
				y.argvalue = y.argvalue + dFixY;
			}
		}

		//高程格网文件
		if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.Grid && datumPar.UserType <= 1 && (!datumPar.getHGridFile().equals("") && datumPar.getHGridFile().length() > 3))
		{
			// Height grid: only with HeightModel Grid, UserType 0 or 1 and a file name longer than
			// three characters. The last three characters pick the reader model without regard to
			// case, so geoid.ggf selects 2; any other ending keeps the model already set.
			String apppath = GetAppPath();
			if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("ZGF"))
			{
				datumPar.pHFixGrid.setModel(1);
			}
			else if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("GGF"))
			{
				datumPar.pHFixGrid.setModel(2);
			}
			else if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("BIN"))
			{
				datumPar.pHFixGrid.setModel(3);
			}
			else if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("GRD"))
			{
				datumPar.pHFixGrid.setModel(4);
			}

			// Same GeoPath-then-data search as the shift grids; when neither exists the earlier
			// FilePath is checked instead.
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.getHGridFile()))
			{
				datumPar.pHFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.getHGridFile();
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.getHGridFile())) datumPar.pHFixGrid.FilePath = apppath + "\\data\\" + datumPar.getHGridFile();

			if (IsFileExist(datumPar.pHFixGrid.FilePath))
			{

				// Looked up at the input B84, L84 and subtracted from the input height m_dOldH, so
				// this replaces every earlier height result, including HFix, TGO and FreeSurvey
				// corrections; if no file is found h keeps its earlier value.
				double m_dFixH = Grid.GridFixHeight(datumPar.pHFixGrid, B84, L84);
				h.argvalue=m_dOldH - m_dFixH;
			}
		}
	}


	/**
	 * Same forward pipeline as the eight-argument overload that also reports the local-datum
	 * geodetic position through B54 and L54; H54 is never written. B54 and L54 start as the input,
	 * become the grid-shifted or datum-shifted position, and, whenever a plane model ran, are
	 * recomputed by inverting the corrected x, y on the local ellipsoid. The HFix step also
	 * honours HFixGridRefType.
	 */
	public synchronized static void BLHtoxyh(ZHDDatumPar datumPar, ZHDTempPar tempPar, double B, double L, double H, RefObject<Double> x, RefObject<Double> y, RefObject<Double> h, RefObject<Double> B54, RefObject<Double> L54, RefObject<Double> H54)
	{
		boolean gotogrid = false;

		IsEncrypted = datumPar.IsEncrypted;
		if (IsEncrypted == 1)
		{
			if (datumPar.IsLimitDevice)
			{
				String[] ids = datumPar.LimitedDeviceID.split("[,]", -1);
				boolean isok = false;
				for (int i = 0; i < ids.length; i++)
				{
					if (ReceiverID.equals(ids[i]))
					{
						isok = true;
						break;
					}
				}
				if (!isok)
				{
					x.argvalue=-9999.0;
					y.argvalue=-9999.0;
					h.argvalue=-9999.0;

					return;
				}
			}

			Date expir = new Date(datumPar.expirDateYear, datumPar.expirDateMonth, datumPar.expirDateDay);
			Date now = new Date(Now_Year, Now_Month, Now_Day);
			if (expir.compareTo(now) < 0)
			{
				if (!IsMsgBoxShowed)
				{
					IsMsgBoxShowed = true;
				}
				x.argvalue=-9999.0;
				y.argvalue=-9999.0;
				h.argvalue=-9999.0;

				return;
			}
		}

		double X = 0, Y = 0, Z = 0;
		//记录原高程
		double m_dOldH = H;
		h.argvalue = H;
		double m_dOldx = 0, m_dOldy = 0;//记录旧参数取值

		double B84 = B, L84 = L, H84 = H;
		// Preset so callers get the input position when no branch below changes it, as in simple
		// mode with no plane model or in Onetouch.
		B54.argvalue = B84;
		L54.argvalue = L84;
		//3. 两步转换
		//3.5 格网计算
		//如果勾选格网
		if (datumPar.IsEnableBGrid != 0 && datumPar.IsEnableLGrid != 0 && !datumPar.BGridFile.equals("") && !datumPar.LGridFile.equals(""))
		{
			//格网计算
			String apppath = GetAppPath();
			datumPar.pBFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.BGridFile))
			{
				datumPar.pBFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.BGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.BGridFile)) datumPar.pBFixGrid.FilePath = apppath + "\\data\\" + datumPar.BGridFile;
			double deltaB = Grid.GridFixHeight(datumPar.pBFixGrid, B84, L84) / 10000 / 3600 / 180 * Math.PI;
			// The shifted latitude goes straight to the output ref, and the projection below reads
			// it from there.
			B54.argvalue = B84 - deltaB;
			datumPar.pLFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.LGridFile))
			{
				datumPar.pLFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.LGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.LGridFile)) datumPar.pLFixGrid.FilePath = apppath + "\\data\\" + datumPar.LGridFile;
			double deltaL = Grid.GridFixHeight(datumPar.pLFixGrid, B84, L84);
			deltaL = deltaL / 10000 / 3600 / 180 * Math.PI;
			L54.argvalue = L84 - deltaL;
			RefObject<Double> HRef = new RefObject<Double>(H);
			Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B54.argvalue, L54.argvalue, HRef, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
			H=HRef.argvalue;
			gotogrid = true;
		}

		RefObject<Double> mOldxRef = new RefObject<Double>(m_dOldx);
		RefObject<Double> mOldyRef = new RefObject<Double>(m_dOldy);
		Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, h, mOldxRef, mOldyRef, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
		m_dOldx=mOldxRef.argvalue;
		m_dOldy=mOldyRef.argvalue;

		// Assigned datumPar on all three paths before use, so it is only another name for datumPar
		// in the grid steps at the end.
		ZHDDatumPar par;
		if (!gotogrid)
		{

			if (ConvertEnum.forValue(datumPar.getConvertModel()) != ConvertEnum.Onetouch)
			{
				double h84 = H84;
				//第二步计算
				double x84 = 0, y84 = 0;

				RefObject<Double> h84Ref = new RefObject<Double>(h84);
				RefObject<Double> x84Ref = new RefObject<Double>(x84);
				RefObject<Double> y84Ref = new RefObject<Double>(y84);
				Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, h84Ref, x84Ref, y84Ref, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
				h84=h84Ref.argvalue;
				x84=x84Ref.argvalue;
				y84=y84Ref.argvalue;

				if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Bursa || ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Modensky)
				{

					RefObject<Double> XRef = new RefObject<Double>(X);
					RefObject<Double> YRef = new RefObject<Double>(Y);
					RefObject<Double> ZRef = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), B, L, H, XRef, YRef, ZRef);
					X=XRef.argvalue;
					Y=YRef.argvalue;
					Z=ZRef.argvalue;

					RefObject<Double> X2Ref = new RefObject<Double>(X);
					RefObject<Double> Y2Ref = new RefObject<Double>(Y);
					RefObject<Double> Z2Ref = new RefObject<Double>(Z);
					XtoX(ConvertEnum.forValue(datumPar.getConvertModel()), datumPar.SPs, X2Ref, Y2Ref, Z2Ref);
					X=X2Ref.argvalue;
					Y=Y2Ref.argvalue;
					Z=Z2Ref.argvalue;

					RefObject<Double> BRef = new RefObject<Double>(B);
					RefObject<Double> LRef = new RefObject<Double>(L);
					RefObject<Double> H2Ref = new RefObject<Double>(H);
					XtoB(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), X, Y, Z, BRef, LRef, H2Ref);
					B=BRef.argvalue;
					L=LRef.argvalue;
					H=H2Ref.argvalue;

					// The local geodetic position after the datum shift is exported before
					// projection; a plane model later replaces it.
					B54.argvalue = B;
					L54.argvalue = L;
					h.argvalue = H;

					RefObject<Double> H3Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B, L, H3Ref, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					if (datumPar.UserType >= 3)
						h.argvalue = 0.0;
				}
				else if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.PolynomialRegression)
				{
					RefObject<Double> B2Ref = new RefObject<Double>(B);
					RefObject<Double> L2Ref = new RefObject<Double>(L);
					RefObject<Double> H4Ref = new RefObject<Double>(H);
					Malaysian.CalPolyRegForward(B2Ref, L2Ref, H4Ref, datumPar.PolyRegression);
					B=B2Ref.argvalue;
					L=L2Ref.argvalue;
					H=H4Ref.argvalue;

					B54.argvalue = B;
					L54.argvalue = L;
					h.argvalue = H;

					RefObject<Double> H5Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B, L, H5Ref, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					if (datumPar.UserType >= 3)
						h.argvalue = 0.0;
				}
				else if (processingmode == 1)
				{
					//严密计算
					//七参数
					ZHDSevenPar temp7par = new ZHDSevenPar();
					temp7par.setDX(0);
					temp7par.setDY(0);
					temp7par.setDZ(0);
					temp7par.setWX(0);
					temp7par.setWZ(0);
					temp7par.setWY(0);
					temp7par.setK(0);
					if (datumPar.IsEncrypted == 1) temp7par.Encrypt(datumPar.EncryptionPWD);

					RefObject<Double> X3Ref = new RefObject<Double>(X);
					RefObject<Double> Y3Ref = new RefObject<Double>(Y);
					RefObject<Double> Z3Ref = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), B, L, H, X3Ref, Y3Ref, Z3Ref);
					X=X3Ref.argvalue;
					Y=Y3Ref.argvalue;
					Z=Z3Ref.argvalue;

					RefObject<Double> X4Ref = new RefObject<Double>(X);
					RefObject<Double> Y4Ref = new RefObject<Double>(Y);
					RefObject<Double> Z4Ref = new RefObject<Double>(Z);
					XtoX(ConvertEnum.Bursa, temp7par, X4Ref, Y4Ref, Z4Ref);
					X=X4Ref.argvalue;
					Y=Y4Ref.argvalue;
					Z=Z4Ref.argvalue;

					RefObject<Double> B3Ref = new RefObject<Double>(B);
					RefObject<Double> L3Ref = new RefObject<Double>(L);
					RefObject<Double> H6Ref = new RefObject<Double>(H);
					XtoB(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), X, Y, Z, B3Ref, L3Ref, H6Ref);
					B=B3Ref.argvalue;
					L=L3Ref.argvalue;
					H=H6Ref.argvalue;

					B54.argvalue = B;
					L54.argvalue = L;
					h.argvalue = H;

					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, B, L, h, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());

					if (datumPar.UserType >= 3)
						h.argvalue = 0.0;
				}
				else
				{
					RefObject<Double> H7Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, H7Ref, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					H=H7Ref.argvalue;

					h.argvalue = H;
				}




//坐标
				if (PaneEnum.forValue(datumPar.getPaneModel()) != PaneEnum.None)
				{
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Four)
					{
						//四参数计算
						if (processingmode == 1)
						{
							xtox(datumPar.FPs, x, y);
						}
						else if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Bursa || ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Modensky)
						{
							xtox(datumPar.FPs, x, y);
						}
						else
						{
							RefObject<Double> x842Ref = new RefObject<Double>(x84);
							RefObject<Double> y842Ref = new RefObject<Double>(y84);
							xtox(datumPar.FPs, x842Ref, y842Ref);
							x84=x842Ref.argvalue;
							y84=y842Ref.argvalue;
							x.argvalue=x84;
							y.argvalue=y84;
						}
					}
					//坐标拟合
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.PolynomialFitting)
					{

						Malaysian.CalPolyFitForward(x, y, datumPar.PolyFit);

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.TGO)
					{


						TGO_xtox(datumPar.TFPs, x, y);

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.FreeSurvey)
					{

						// Unlike the eight-argument overload, x, y are first reset to x84, y84 and
						// Free_xtox then works on the output refs directly, giving the same
						// result.
						x.argvalue=x84;
						y.argvalue=y84;
						Free_xtox(datumPar.FFPs, x, y);
					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Grid)
					{
						if ((datumPar.getXYGridFile() != null) && (IsFileExist(datumPar.pXYGrid.FilePath)))
						{
							double dFixX = 0.0;
							double dFixY = 0.0;
							RefObject<Double> dFixYRef = new RefObject<Double>(dFixY);
							RefObject<Double> dFixXRef = new RefObject<Double>(dFixX);
							double re = Grid.GridFixXY(datumPar.pXYGrid, x.argvalue, y.argvalue, dFixYRef, dFixXRef);
							dFixY=dFixYRef.argvalue;
							dFixX=dFixXRef.argvalue;
							if (re != -1.0)
							{
								//平面坐标直接加上格网文件中的值
								x.argvalue = x.argvalue + dFixX;
								y.argvalue = y.argvalue + dFixY;
							}
						}



					}
					// Whenever a plane model is set, the plane-corrected x, y are inverted on the
					// local ellipsoid so B54, L54 match them; the height from this inversion is
					// discarded and h stays as it was. The later second XY grid is not reflected
					// in B54, L54.
					double tempH = 0;
					RefObject<Double> tempHRef = new RefObject<Double>(tempH);
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x.argvalue, y.argvalue, h.argvalue, B54, L54, tempHRef, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					tempH=tempHRef.argvalue;

					//h的值保持不变
				}

//高程
				par = datumPar;

				if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.HFix && HFixEnum.forValue(datumPar.getHFixModel()) != HFixEnum.None)
				{

					if (processingmode == 0)
					{
						//计算参照格网还是地理坐标格网
						if (datumPar.getHFixGridRefType() == 0)
						{
							// HFixGridRefType 0 keeps the eight-argument behaviour, correcting the
							// original height at the source-ellipsoid projection of the input; any
							// other value evaluates at the final plane x, y and subtracts from the
							// current h, as mode 1 always does.
							h.argvalue=m_dOldH;
							h.argvalue=h.argvalue-clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (m_dOldx), (m_dOldy));
						}
						else
						{
							h.argvalue=h.argvalue-clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (x.argvalue), (y.argvalue));
						}
					}
					else
					{
						h.argvalue=h.argvalue-clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (x.argvalue), (y.argvalue));
					}
				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.TGO)
				{
					h.argvalue=h.argvalue-clib.TGOHFixCalus(datumPar.THPs, x.argvalue, y.argvalue);
				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.FreeSurvey)
				{

					h.argvalue=h.argvalue-clib.FreeHFixCalus(datumPar.FHPs, B, L);

				}
			}
			else
			{
				par = datumPar;
				//直接WGS84-54转换，不用经过中央子午线
				RefObject<Double> H8Ref = new RefObject<Double>(H);

				Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B, L, H8Ref, x, y, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
				H=H8Ref.argvalue;
				// Onetouch here matches the eight-argument overload; B54, L54 keep the input
				// position.
				h.argvalue=H;
				XtoX(ConvertEnum.forValue(datumPar.getConvertModel()), datumPar.SPs, x, y, h);
			}
		}
		else
		{
			par = datumPar;
		}

		//输出值二次格网
		if (par.IsEnable2ndXYGrid != 0 && !par.XYGridFile2.equals("") && IsFileExist(par.pXYGrid2.FilePath))
		{
			// Second grid and height grid as in the eight-argument overload; the height grid takes
			// its file name from datumPar.getHGridFile and its model and path from par, which is
			// the same object.
			double dFixX = 0;
			double dFixY = 0;
			RefObject<Double> dFixY2Ref = new RefObject<Double>(dFixY);
			RefObject<Double> dFixX2Ref = new RefObject<Double>(dFixX);
			double re = Grid.GridFixXY(par.pXYGrid2, x.argvalue, y.argvalue, dFixY2Ref, dFixX2Ref);
			dFixY=dFixY2Ref.argvalue;
			dFixX=dFixX2Ref.argvalue;
			if (re != -1.0)
			{
				//平面坐标直接加上格网文件中的值
				x.argvalue = x.argvalue + dFixX;
				y.argvalue = y.argvalue + dFixY;
			}
		}

		//高程格网文件
		if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.Grid && par.UserType <= 1 && (!datumPar.getHGridFile().equals("") && datumPar.getHGridFile().length() > 3))
		{
			String apppath = GetAppPath();
			if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("ZGF"))
			{
				par.pHFixGrid.setModel(1);
			}
			else if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("GGF"))
			{
				par.pHFixGrid.setModel(2);
			}
			else if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("BIN"))
			{
				par.pHFixGrid.setModel(3);
			}
			else if (datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3).toUpperCase().equals("GRD"))
			{
				par.pHFixGrid.setModel(4);
			}

			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.getHGridFile()))
			{
				par.pHFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.getHGridFile();
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.getHGridFile())) par.pHFixGrid.FilePath = apppath + "\\data\\" + datumPar.getHGridFile();

			if (IsFileExist(par.pHFixGrid.FilePath))
			{
				double m_dFixH = Grid.GridFixHeight(par.pHFixGrid, B84, L84);
				h.argvalue=m_dOldH - m_dFixH;
			}
		}
	}

	/**
	 * Inverse of the eight-argument BLHtoxyh: plane x, y, h in, geodetic B, L, H out. Stages run
	 * in reverse: remove the second XY grid, then either undo the B/L shift grids or undo the
	 * plane model, apply the height model and undo the datum model, finishing with the height
	 * grid. In the mode-0 HFix step with a non-zero convert model and in the FreeSurvey height
	 * step, B and L are read before this path writes them, so those steps see the values the
	 * caller passed in.
	 */
	public synchronized static void xyhtoBLH(ZHDDatumPar datumPar, ZHDTempPar tempPar, double x, double y, double h, RefObject<Double> B, RefObject<Double> L, RefObject<Double> H)
	{
		boolean gotogrid = false;

		IsEncrypted = datumPar.IsEncrypted;

		// x54, y54 and localx, localy keep the input plane coordinates: the TGO height and the
		// mode-1 HFix correction are evaluated there, not at the de-gridded position.
		double x54 = x, y54 = y;
		double X = 0, Y = 0, Z = 0, Height_84 = -1;

		// H starts as the input height so the simple branch, whose final inversion discards
		// height, returns this or a height-model result.
		H.argvalue = h;
		double localx = x, localy = y;

		if (datumPar.IsEnable2ndXYGrid != 0 && !datumPar.XYGridFile2.equals("") && IsFileExist(datumPar.pXYGrid2.FilePath))
		{
			// The forward step added a correction looked up at the uncorrected point, unknown
			// here, so the inverse refines once: a lookup at x gives an estimate xori, and a
			// lookup at xori gives the correction subtracted from x. Example: forward 1000.0 + 0.5
			// = 1000.5; lookup at 1000.5 gives about 0.5, so xori is about 1000.0, whose lookup
			// gives 0.5 and x = 1000.0. A failed first lookup leaves xori equal to x; a failed
			// second one leaves x unchanged.
			double xori = x, yori = y;
			double dFixX = 0;
			double dFixY = 0;
			RefObject<Double> dFixYRef = new RefObject<Double>(dFixY);
			RefObject<Double> dFixXRef = new RefObject<Double>(dFixX);
			double re = Grid.GridFixXY(datumPar.pXYGrid2, x, y, dFixYRef, dFixXRef);
			dFixY=dFixYRef.argvalue;
			dFixX=dFixXRef.argvalue;
			if (re != -1.0)
			{
				//平面坐标通过格网直接减去格网值
				xori = xori - dFixX;
				yori = yori - dFixY;
			}
			RefObject<Double> dFixY2Ref = new RefObject<Double>(dFixY);
			RefObject<Double> dFixX2Ref = new RefObject<Double>(dFixX);
			double re1 = Grid.GridFixXY(datumPar.pXYGrid2, xori, yori, dFixY2Ref, dFixX2Ref);
			dFixY=dFixY2Ref.argvalue;
			dFixX=dFixX2Ref.argvalue;
			if (re1 != -1.0)
			{
				//平面坐标通过格网直接减去格网值
				x = x - dFixX;
				y = y - dFixY;
			}

		}

		if (datumPar.IsEnableBGrid != 0 && datumPar.IsEnableLGrid != 0 && !datumPar.BGridFile.equals("") && !datumPar.LGridFile.equals(""))
		{
			// Inverse of the shift grids: x, y are inverted on the local ellipsoid, then the
			// corrections are added back. The latitude correction is looked up at the local B, L
			// and the longitude correction at the already-corrected B, whereas the forward step
			// used the source position for both.
			xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());

			//格网计算
			String apppath = GetAppPath();
			datumPar.pBFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.BGridFile))
			{
				datumPar.pBFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.BGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.BGridFile)) datumPar.pBFixGrid.FilePath = apppath + "\\data\\" + datumPar.BGridFile;
			double deltaB = Grid.GridFixHeight(datumPar.pBFixGrid, B.argvalue, L.argvalue) / 10000 / 3600 / 180 * Math.PI;
			B.argvalue = B.argvalue+deltaB;
			datumPar.pLFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.LGridFile))
			{
				datumPar.pLFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.LGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.LGridFile)) datumPar.pLFixGrid.FilePath = apppath + "\\data\\" + datumPar.LGridFile;
			double deltaL = Grid.GridFixHeight(datumPar.pLFixGrid, B.argvalue, L.argvalue);
			deltaL = deltaL / 10000 / 3600 / 180 * Math.PI;
			L.argvalue = L.argvalue+deltaL;
			gotogrid = true;
		}

		if (!gotogrid)
		{
			if (ConvertEnum.forValue(datumPar.getConvertModel()) != ConvertEnum.Onetouch)
			{
				//坐标
				if (PaneEnum.forValue(datumPar.getPaneModel()) != PaneEnum.None)
				{
					// Plane inverse: each model's backward routine undoes its forward counterpart
					// on the de-gridded x, y; the Grid model subtracts a single lookup at the
					// current point, without the two-pass refinement used for the second grid.
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Four)
					{
						RefObject<Double> xRef = new RefObject<Double>(x);
						RefObject<Double> yRef = new RefObject<Double>(y);

						xtox_false(datumPar.FPs, xRef, yRef);
						x=xRef.argvalue;
						y=yRef.argvalue;

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.PolynomialFitting)
					{
						RefObject<Double> x2Ref = new RefObject<Double>(x);
						RefObject<Double> y2Ref = new RefObject<Double>(y);
						Malaysian.CalPolyFitBackward(x2Ref, y2Ref, datumPar.PolyFit);
						x=x2Ref.argvalue;
						y=y2Ref.argvalue;

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.TGO)
					{

						RefObject<Double> x3Ref = new RefObject<Double>(x);
						RefObject<Double> y3Ref = new RefObject<Double>(y);
						TGO_xtox_false(datumPar.TFPs, x3Ref, y3Ref);
						x=x3Ref.argvalue;
						y=y3Ref.argvalue;

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.FreeSurvey)
					{

						RefObject<Double> x4Ref = new RefObject<Double>(x);
						RefObject<Double> y4Ref = new RefObject<Double>(y);
						Free_xtox_false(datumPar.FFPs, x4Ref, y4Ref);
						x=x4Ref.argvalue;
						y=y4Ref.argvalue;
					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Grid)
					{
						if ((datumPar.getXYGridFile() != null) && (IsFileExist(datumPar.pXYGrid.FilePath)))
						{
							double dFixX = 0;
							double dFixY = 0;
							RefObject<Double> dFixY3Ref = new RefObject<Double>(dFixY);
							RefObject<Double> dFixX3Ref = new RefObject<Double>(dFixX);
							double re = Grid.GridFixXY(datumPar.pXYGrid, x, y, dFixY3Ref, dFixX3Ref);
							dFixY=dFixY3Ref.argvalue;
							dFixX=dFixX3Ref.argvalue;
							if (re != -1.0)
							{
								//平面坐标通过格网直接减去格网值
								x = x - dFixX;
								y = y - dFixY;
							}
						}
					}
				}

				//高程
				if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.HFix && HFixEnum.forValue(datumPar.getHFixModel()) != HFixEnum.None)
				{


					// HFix inverse adds the correction back. Mode 0 with convert model 0 evaluates
					// it at the plane-inverted x, y; with another convert model it projects B, L,
					// still the caller's values, on the source ellipsoid, mirroring how the
					// forward step found m_dOldx, m_dOldy. Mode 1 evaluates at the input plane
					// point and replaces h, so the datum steps below use the corrected height.
					if (processingmode == 0)
					{
						if (datumPar.getConvertModel() == 0)
						{
							H.argvalue=h+clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (x), (y));
						}
						else
						{
							//经过转换的，先把地理坐标计算出来
							double wgs84_x = 0; double wgs84_y = 0;
							RefObject<Double> wgs84_xRef = new RefObject<Double>(wgs84_x);
							RefObject<Double> wgs84_yRef = new RefObject<Double>(wgs84_y);
							Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B.argvalue, L.argvalue, H, wgs84_xRef, wgs84_yRef, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
							wgs84_x = wgs84_xRef.argvalue;
							wgs84_y = wgs84_yRef.argvalue;
							H.argvalue=h+clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (wgs84_x), (wgs84_y));
						}
					}
					else
					{
						H.argvalue=h+clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (localx), (localy));
						h=H.argvalue;
					}
					// Height_84 remembers the HFix result so the Bursa/Modensky branch can restore
					// it after XtoB overwrites H; -1 is the not-set marker, so a corrected height
					// of exactly -1 is not restored.
					Height_84 = H.argvalue;
				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.TGO)
				{

					// TGO adds its correction at the input plane point x54, y54 and feeds the new
					// h into the datum steps.
					h=h+clib.TGOHFixCalus(datumPar.THPs, x54, y54);
					H.argvalue=h;
				}
				// A separate if, but HeightModel holds one value, so it never combines with HFix
				// or TGO; B, L here are the caller's values on this path.
				if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.FreeSurvey)
				{

					h=h+clib.FreeHFixCalus(datumPar.FHPs, B.argvalue, L.argvalue);
					H.argvalue=h;

				}

				if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Bursa || ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Modensky)
				{

					// Bursa/Modensky inverse: invert to local geodetic, convert to Cartesian using
					// h (corrected if a height model ran) rather than the inverted height, apply
					// the inverse seven-parameter shift and return to geodetic on the source
					// ellipsoid. Both helmertformula branches call XtoX_Bursa_Simple_False__.
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());

					RefObject<Double> XRef = new RefObject<Double>(X);
					RefObject<Double> YRef = new RefObject<Double>(Y);
					RefObject<Double> ZRef = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), B.argvalue, L.argvalue, h, XRef, YRef, ZRef);
					X=XRef.argvalue;
					Y=YRef.argvalue;
					Z=ZRef.argvalue;

					if (helmertformula == 0)
					{
						RefObject<Double> X2Ref = new RefObject<Double>(X);
						RefObject<Double> Y2Ref = new RefObject<Double>(Y);
						RefObject<Double> Z2Ref = new RefObject<Double>(Z);
						XtoX_Bursa_Simple_False__(datumPar.SPs, X2Ref, Y2Ref, Z2Ref);
						X=X2Ref.argvalue;
						Y=Y2Ref.argvalue;
						Z=Z2Ref.argvalue;
					}
					else
					{
						RefObject<Double> X2Ref = new RefObject<Double>(X);
						RefObject<Double> Y2Ref = new RefObject<Double>(Y);
						RefObject<Double> Z2Ref = new RefObject<Double>(Z);
						XtoX_Bursa_Simple_False__(datumPar.SPs, X2Ref, Y2Ref, Z2Ref);
						X=X2Ref.argvalue;
						Y=Y2Ref.argvalue;
						Z=Z2Ref.argvalue;
					}

					XtoB(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), X, Y, Z, B, L, H);
					if (Height_84 != -1) H.argvalue = Height_84;


				}
				else if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.PolynomialRegression)
				{
					// Regression inverse: invert to local geodetic, then CalPolyRegBackward
					// adjusts B, L, H through the refs.
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					Malaysian.CalPolyRegBackward(B, L, H, datumPar.PolyRegression);
				}
				else if (processingmode == 1)
				{
					// Rigorous mode without a datum model: local geodetic to Cartesian, then back
					// to geodetic on the source ellipsoid, the reverse of the zero-parameter
					// forward round trip.
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					RefObject<Double> X3Ref = new RefObject<Double>(X);
					RefObject<Double> Y3Ref = new RefObject<Double>(Y);
					RefObject<Double> Z3Ref = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), B.argvalue, L.argvalue, H.argvalue, X3Ref, Y3Ref, Z3Ref);
					X=X3Ref.argvalue;
					Y=Y3Ref.argvalue;
					Z=Z3Ref.argvalue;
					XtoB(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), X, Y, Z, B, L, H);
					if (processingmode == 0 && (HighEnum.forValue(datumPar.getHeightModel()) != HighEnum.HFix || HFixEnum.forValue(datumPar.getHFixModel()) == HFixEnum.None))
					{
						H.argvalue = h;
					}
				}
				else
				{
					// Simple mode: one inversion on the source ellipsoid; its height goes to a
					// discarded local, so H keeps the input or height-model value.
					double tempH = 0;
					RefObject<Double> tempHRef = new RefObject<Double>(tempH);
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, (x), (y), (h), B, L, tempHRef, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					tempH=tempHRef.argvalue;
				}
			}
			else
			{
				// Onetouch inverse: XtoX_Bursa on plane x, y and h, then inversion on the source
				// ellipsoid with H as its height ref.
				RefObject<Double> xRef = new RefObject<Double>(x);
				RefObject<Double> yRef = new RefObject<Double>(y);
				RefObject<Double> hRef = new RefObject<Double>(h);
				XtoX_Bursa(datumPar.SPs, xRef, yRef, hRef);
				x=xRef.argvalue;
				y=yRef.argvalue;
				h=hRef.argvalue;
				H.argvalue=h;
				xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, (x), (y), (h), B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
			}
		}

//格网计算
		if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.Grid && datumPar.UserType <= 1 && (!datumPar.pHFixGrid.FilePath.equals("") && IsFileExist(datumPar.pHFixGrid.FilePath)))
		{
			// The height-grid inverse adds the grid value to h at the final B, L. This method
			// never sets pHFixGrid's model or FilePath, so it relies on them having been set
			// earlier, for example by the height-grid step of a forward BLHtoxyh call.
			double m_dFixH = Grid.GridFixHeight(datumPar.pHFixGrid, B.argvalue, L.argvalue);
			H.argvalue=m_dFixH + h;
		}
	}


	/**
	 * Same inverse pipeline as xyhtoBLH with three differences: no Height_84 restore, so after a
	 * Bursa/Modensky branch H is XtoB's result; the inverse seven-parameter shift runs only when
	 * helmertformula is 0, otherwise the Cartesian point goes unchanged to XtoB; and the final
	 * height grid requires only a non-empty FilePath.
	 */
	public synchronized static void xyhtoBLH000(ZHDDatumPar datumPar, ZHDTempPar tempPar, double x, double y, double h, RefObject<Double> B, RefObject<Double> L, RefObject<Double> H)
	{
		boolean gotogrid = false;

		IsEncrypted = datumPar.IsEncrypted;

		double x54 = x, y54 = y;
		double X = 0, Y = 0, Z = 0;

		H.argvalue = h;
		double localx = x, localy = y;

		// Same two-pass removal of the second XY grid as in xyhtoBLH.
		if (datumPar.IsEnable2ndXYGrid != 0 && !datumPar.XYGridFile2.equals("") && IsFileExist(datumPar.pXYGrid2.FilePath))
		{
			double xori = x, yori = y;
			double dFixX = 0;
			double dFixY = 0;
			RefObject<Double> dFixYRef = new RefObject<Double>(dFixY);
			RefObject<Double> dFixXRef = new RefObject<Double>(dFixX);
			double re = Grid.GridFixXY(datumPar.pXYGrid2, x, y, dFixYRef, dFixXRef);
			dFixY=dFixYRef.argvalue;
			dFixX=dFixXRef.argvalue;
			if (re != -1.0)
			{
				//平面坐标通过格网直接减去格网值
				xori = xori - dFixX;
				yori = yori - dFixY;
			}
			RefObject<Double> dFixY2Ref = new RefObject<Double>(dFixY);
			RefObject<Double> dFixX2Ref = new RefObject<Double>(dFixX);
			double re1 = Grid.GridFixXY(datumPar.pXYGrid2, xori, yori, dFixY2Ref, dFixX2Ref);
			dFixY=dFixY2Ref.argvalue;
			dFixX=dFixX2Ref.argvalue;
			if (re1 != -1.0)
			{
				//平面坐标通过格网直接减去格网值
				x = x - dFixX;
				y = y - dFixY;
			}

		}

		if (datumPar.IsEnableBGrid != 0 && datumPar.IsEnableLGrid != 0 && !datumPar.BGridFile.equals("") && !datumPar.LGridFile.equals(""))
		{
			xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());

			//格网计算
			String apppath = GetAppPath();
			datumPar.pBFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.BGridFile))
			{
				datumPar.pBFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.BGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.BGridFile)) datumPar.pBFixGrid.FilePath = apppath + "\\data\\" + datumPar.BGridFile;
			double deltaB = Grid.GridFixHeight(datumPar.pBFixGrid, B.argvalue, L.argvalue) / 10000 / 3600 / 180 * Math.PI;
			B.argvalue = B.argvalue+deltaB;
			datumPar.pLFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.LGridFile))
			{
				datumPar.pLFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.LGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.LGridFile)) datumPar.pLFixGrid.FilePath = apppath + "\\data\\" + datumPar.LGridFile;
			double deltaL = Grid.GridFixHeight(datumPar.pLFixGrid, B.argvalue, L.argvalue);
			deltaL = deltaL / 10000 / 3600 / 180 * Math.PI;
			L.argvalue = L.argvalue+deltaL;
			gotogrid = true;
		}

		if (!gotogrid)
		{
			if (ConvertEnum.forValue(datumPar.getConvertModel()) != ConvertEnum.Onetouch)
			{
				//坐标
				if (PaneEnum.forValue(datumPar.getPaneModel()) != PaneEnum.None)
				{
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Four)
					{
						RefObject<Double> xRef = new RefObject<Double>(x);
						RefObject<Double> yRef = new RefObject<Double>(y);

						xtox_false(datumPar.FPs, xRef, yRef);
						x=xRef.argvalue;
						y=yRef.argvalue;

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.PolynomialFitting)
					{
						RefObject<Double> x2Ref = new RefObject<Double>(x);
						RefObject<Double> y2Ref = new RefObject<Double>(y);
						Malaysian.CalPolyFitBackward(x2Ref, y2Ref, datumPar.PolyFit);
						x=x2Ref.argvalue;
						y=y2Ref.argvalue;

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.TGO)
					{
						RefObject<Double> x3Ref = new RefObject<Double>(x);
						RefObject<Double> y3Ref = new RefObject<Double>(y);
						TGO_xtox_false(datumPar.TFPs, x3Ref, y3Ref);
						x=x3Ref.argvalue;
						y=y3Ref.argvalue;

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.FreeSurvey)
					{
						RefObject<Double> x4Ref = new RefObject<Double>(x);
						RefObject<Double> y4Ref = new RefObject<Double>(y);

						Free_xtox_false(datumPar.FFPs, x4Ref, y4Ref);
						x=x4Ref.argvalue;
						y=y4Ref.argvalue;
					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Grid)
					{
						if ((datumPar.getXYGridFile() != null) && (IsFileExist(datumPar.pXYGrid.FilePath)))
						{
							double dFixX = 0;
							double dFixY = 0;

							RefObject<Double> dFixY3Ref = new RefObject<Double>(dFixY);
							RefObject<Double> dFixX3Ref = new RefObject<Double>(dFixX);

							double re = Grid.GridFixXY(datumPar.pXYGrid, x, y, dFixY3Ref, dFixX3Ref);
							dFixY=dFixY3Ref.argvalue;
							dFixX=dFixX3Ref.argvalue;
							if (re != -1.0)
							{
								//平面坐标通过格网直接减去格网值
								x = x - dFixX;
								y = y - dFixY;
							}

						}
					}
				}

				//高程
				if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.HFix && HFixEnum.forValue(datumPar.getHFixModel()) != HFixEnum.None)
				{


					if (processingmode == 0)
					{
						if (datumPar.getConvertModel() == 0)
						{
							H.argvalue=h+clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (x), (y));

						}
						else
						{
							//经过转换的，先把地理坐标计算出来
							double wgs84_x = 0; double wgs84_y = 0;
							RefObject<Double> wgs84_xRef = new RefObject<Double>(wgs84_x);
							RefObject<Double> wgs84_yRef = new RefObject<Double>(wgs84_y);
							Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, B.argvalue, L.argvalue, H, wgs84_xRef, wgs84_yRef, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
							wgs84_x = wgs84_xRef.argvalue;
							wgs84_y = wgs84_yRef.argvalue;

							H.argvalue=h+clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (wgs84_x), (wgs84_y));

						}
					}
					else
					{
						H.argvalue=h+clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (localx), (localy));
						h=H.argvalue;
					}
				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.TGO)
				{

					h=h+clib.TGOHFixCalus(datumPar.THPs, x54, y54);
					H.argvalue=h;
				}
				if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.FreeSurvey)
				{

					h=h+clib.FreeHFixCalus(datumPar.FHPs, B.argvalue, L.argvalue);
					H.argvalue=h;

				}

				if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Bursa || ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Modensky)
				{

					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());

					RefObject<Double> XRef = new RefObject<Double>(X);
					RefObject<Double> YRef = new RefObject<Double>(Y);
					RefObject<Double> ZRef = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), B.argvalue, L.argvalue, h, XRef, YRef, ZRef);
					X=XRef.argvalue;
					Y=YRef.argvalue;
					Z=ZRef.argvalue;

					// A non-zero helmertformula skips the shift altogether, so only the ellipsoid
					// change remains.
					if (helmertformula == 0)
					{
						RefObject<Double> X2Ref = new RefObject<Double>(X);
						RefObject<Double> Y2Ref = new RefObject<Double>(Y);
						RefObject<Double> Z2Ref = new RefObject<Double>(Z);
						XtoX_Bursa_Simple_False__(datumPar.SPs, X2Ref, Y2Ref, Z2Ref);
						X=X2Ref.argvalue;
						Y=Y2Ref.argvalue;
						Z=Z2Ref.argvalue;
					}

					XtoB(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), X, Y, Z, B, L, H);


				}
				else if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.PolynomialRegression)
				{
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					Malaysian.CalPolyRegBackward(B, L, H, datumPar.PolyRegression);
				}
				else if (processingmode == 1)
				{
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					RefObject<Double> X3Ref = new RefObject<Double>(X);
					RefObject<Double> Y3Ref = new RefObject<Double>(Y);
					RefObject<Double> Z3Ref = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), B.argvalue, L.argvalue, H.argvalue, X3Ref, Y3Ref, Z3Ref);
					X=X3Ref.argvalue;
					Y=Y3Ref.argvalue;
					Z=Z3Ref.argvalue;
					XtoB(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), X, Y, Z, B, L, H);
					if (processingmode == 0 && (HighEnum.forValue(datumPar.getHeightModel()) != HighEnum.HFix || HFixEnum.forValue(datumPar.getHFixModel()) == HFixEnum.None))
					{
						H.argvalue = h;
					}
				}
				else
				{
					double tempH = 0;
					RefObject<Double> tempHRef = new RefObject<Double>(tempH);
					xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, (x), (y), (h), B, L, tempHRef, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
					tempH=tempHRef.argvalue;
				}
			}
			else
			{
				RefObject<Double> xRef = new RefObject<Double>(x);
				RefObject<Double> yRef = new RefObject<Double>(y);
				RefObject<Double> hRef = new RefObject<Double>(h);
				XtoX_Bursa(datumPar.SPs, xRef, yRef, hRef);
				x=xRef.argvalue;
				y=yRef.argvalue;
				h=hRef.argvalue;
				H.argvalue=h;
				xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), datumPar.PPs, (x), (y), (h), B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
			}
		}

//格网计算
		if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.Grid && datumPar.UserType <= 1 && !datumPar.pHFixGrid.FilePath.equals(""))
		{
			// Only a non-empty FilePath is required before this lookup, so the caller must make
			// sure that file is present and the model set.
			double m_dFixH = Grid.GridFixHeight(datumPar.pHFixGrid, B.argvalue, L.argvalue);
			H.argvalue=m_dFixH + h;
		}
	}

	/**
	 * Inverts plane x, y to local-datum geodetic and Cartesian coordinates: it undoes only a
	 * four-parameter plane model, inverts the projection on the local ellipsoid, forces H to the
	 * given h and converts to Cartesian X, Y, Z on that ellipsoid. Other plane models, grids and
	 * height models are not undone.
	 */
	public synchronized static void xyh2LocalXYZBLH(ZHDDatumPar datumPar, ZHDTempPar tempPar, double x, double y, double h, RefObject<Double> B, RefObject<Double> L, RefObject<Double> H, RefObject<Double> X, RefObject<Double> Y, RefObject<Double> Z)
	{
		//四参数
		if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Four)
		{
			RefObject<Double> xRef = new RefObject<Double>(x);
			RefObject<Double> yRef = new RefObject<Double>(y);

			xtox_false(datumPar.FPs, xRef, yRef);
			x=xRef.argvalue;
			y=yRef.argvalue;
		}
		xtoB(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), datumPar.PPs, x, y, h, B, L, H, datumPar.PPs.getNorth(), datumPar.PPs.getEath());
		// Overrides any height xtoB produced, so X, Y, Z are built with the given plane height
		// taken as ellipsoidal height.
		H.argvalue = h;
		BtoX(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), B.argvalue, L.argvalue, H.argvalue, X, Y, Z);
	}

	/**
	 * Takes a Cartesian point on the source ellipsoid to local-datum geodetic and Cartesian
	 * coordinates by chaining XtoB on the source ellipsoid, the full forward BLHtoxyh and
	 * xyh2LocalXYZBLH. A failed gate leaves x, y, h at -9999.0, and those are passed on unchanged
	 * into the last step.
	 */
	public synchronized static void XYZ2LocalXYZBLH(ZHDDatumPar datumPar, ZHDTempPar tempPar, double X84, double Y84, double Z84, RefObject<Double> X, RefObject<Double> Y, RefObject<Double> Z, RefObject<Double> B, RefObject<Double> L, RefObject<Double> H)
	{
		double B84 = 0, L84 = 0, H84 = 0, x = 0, y = 0, h = 0;

		RefObject<Double> B84Ref = new RefObject<Double>(B84);
		RefObject<Double> L84Ref = new RefObject<Double>(L84);
		RefObject<Double> H84Ref = new RefObject<Double>(H84);
		XtoB(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), X84, Y84, Z84, B84Ref, L84Ref, H84Ref);
		B84=B84Ref.argvalue;
		L84=L84Ref.argvalue;
		H84=H84Ref.argvalue;

		RefObject<Double> xRef = new RefObject<Double>(x);
		RefObject<Double> yRef = new RefObject<Double>(y);
		RefObject<Double> hRef = new RefObject<Double>(h);
		// The forward step applies every configured datum, plane and height model, but
		// xyh2LocalXYZBLH undoes only the four-parameter one, so the others stay in the result.
		BLHtoxyh(datumPar, tempPar, B84, L84, H84, xRef, yRef, hRef);
		x=xRef.argvalue;
		y=yRef.argvalue;
		h=hRef.argvalue;
		xyh2LocalXYZBLH(datumPar, tempPar, x, y, h, B, L, H,
				X, Y, Z);
	}

	/**
	 * Forward conversion like the eight-argument overload that also returns in Hellip the
	 * ellipsoidal height: the input H, or the H produced by the datum branch, before height
	 * models, UserType zeroing or grids change h. Differences: in mode 0 the four-parameter step
	 * always uses x84, y84, even after a Bursa/Modensky shift; FreeSurvey works on the current x,
	 * y; and the height grid takes its name from pHFixGrid.FilePath instead of getHGridFile.
	 */
	public synchronized static void BLHtoxyh(ZHDDatumPar datumPar, ZHDTempPar tempPar, double B, double L, double H, RefObject<Double> x, RefObject<Double> y, RefObject<Double> h, RefObject<Double> Hellip)
	{
		// par is only another name for tempPar; some branches read ellipsoids through it and
		// others through tempPar, with the same result.
		ZHDTempPar par = tempPar;
		boolean gotogrid = false;

		IsEncrypted = datumPar.IsEncrypted;
		if (IsEncrypted == 1)
		{
			if (datumPar.IsLimitDevice)
			{
				String[] ids = datumPar.LimitedDeviceID.split("[,]", -1);
				boolean isok = false;
				for (int i = 0; i < ids.length; i++)
				{
					if (ReceiverID.equals(ids[i]))
					{
						isok = true;
						break;
					}
				}
				if (!isok)
				{
					x.argvalue=-9999.0;
					y.argvalue=-9999.0;
					h.argvalue=-9999.0;
					return;
				}
			}

			Date expir = new Date(datumPar.expirDateYear, datumPar.expirDateMonth, datumPar.expirDateDay);
			Date now = new Date(Now_Year, Now_Month, Now_Day);
			if (expir.compareTo(now) < 0)
			{
				if (!IsMsgBoxShowed)
				{
					IsMsgBoxShowed = true;
				}
				x.argvalue=-9999.0;
				y.argvalue=-9999.0;
				h.argvalue=-9999.0;
				return;
			}
		}

		double B54 = 0, L54 = 0, X = 0, Y = 0, Z = 0;
		//记录原高程
		double m_dOldH = H;
		h.argvalue = H;
		double m_dOldx = 0, m_dOldy = 0;//记录旧参数取值

		double B84 = B, L84 = L, H84 = H;
		// Hellip starts as the input height; the shift-grid path and Onetouch leave it there.
		Hellip.argvalue = H84;
		//3. 两步转换
		//3.5 格网计算
		//如果勾选格网
		if (datumPar.IsEnableBGrid != 0 && datumPar.IsEnableLGrid != 0 && !datumPar.BGridFile.equals("") && !datumPar.LGridFile.equals(""))
		{
			//格网计算
			String apppath = GetAppPath();
			datumPar.pBFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.BGridFile))
			{
				datumPar.pBFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.BGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.BGridFile)) datumPar.pBFixGrid.FilePath = apppath + "\\data\\" + datumPar.BGridFile;
			double deltaB = Grid.GridFixHeight(datumPar.pBFixGrid, B84, L84) / 10000 / 3600 / 180 * Math.PI;
			B54 = B84 - deltaB;
			datumPar.pLFixGrid.setModel(4);
			if (IsFileExist(apppath + "\\GeoPath\\" + datumPar.LGridFile))
			{
				datumPar.pLFixGrid.FilePath = apppath + "\\GeoPath\\" + datumPar.LGridFile;
			}
			else if (IsFileExist(apppath + "\\data\\" + datumPar.LGridFile)) datumPar.pLFixGrid.FilePath = apppath + "\\data\\" + datumPar.LGridFile;
			double deltaL = Grid.GridFixHeight(datumPar.pLFixGrid, B84, L84);
			deltaL = deltaL / 10000 / 3600 / 180 * Math.PI;
			L54 = L84 - deltaL;

            RefObject<Double> HRef = new RefObject<Double>(H);
            Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(),datumPar.PPs,  B54, L54, HRef, x, y,datumPar.PPs.getNorth(),datumPar.PPs.getEath());
			H=HRef.argvalue;

			gotogrid = true;
		}

		RefObject<Double> mOldxRef = new RefObject<Double>(m_dOldx);
		RefObject<Double> mOldyRef = new RefObject<Double>(m_dOldy);
		Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(),datumPar.PPs,  B, L, h, mOldxRef, mOldyRef,datumPar.PPs.getNorth(),datumPar.PPs.getEath());
		m_dOldx=mOldxRef.argvalue;
		m_dOldy=mOldyRef.argvalue;

		if (!gotogrid)
		{


			if (ConvertEnum.forValue(datumPar.getConvertModel()) != ConvertEnum.Onetouch)
			{

				//第二步计算
				double h84 = H84;
				double x84 = 0, y84 = 0;

				RefObject<Double> h84Ref = new RefObject<Double>(h84);
				RefObject<Double> x84Ref = new RefObject<Double>(x84);
				RefObject<Double> y84Ref = new RefObject<Double>(y84);
				Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(),datumPar.PPs,  B, L, h84Ref, x84Ref, y84Ref,datumPar.PPs.getNorth(),datumPar.PPs.getEath());
				h84=h84Ref.argvalue;
				x84=x84Ref.argvalue;
				y84=y84Ref.argvalue;

				if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Bursa || ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.Modensky)
				{

					RefObject<Double> XRef = new RefObject<Double>(X);
					RefObject<Double> YRef = new RefObject<Double>(Y);
					RefObject<Double> ZRef = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), B, L, H, XRef, YRef, ZRef);
					X=XRef.argvalue;
					Y=YRef.argvalue;
					Z=ZRef.argvalue;

					RefObject<Double> X2Ref = new RefObject<Double>(X);
					RefObject<Double> Y2Ref = new RefObject<Double>(Y);
					RefObject<Double> Z2Ref = new RefObject<Double>(Z);
					XtoX(ConvertEnum.forValue(datumPar.getConvertModel()), datumPar.SPs, X2Ref, Y2Ref, Z2Ref);
					X=X2Ref.argvalue;
					Y=Y2Ref.argvalue;
					Z=Z2Ref.argvalue;

					RefObject<Double> BRef = new RefObject<Double>(B);
					RefObject<Double> LRef = new RefObject<Double>(L);
					RefObject<Double> H2Ref = new RefObject<Double>(H);
					XtoB(par.pEllipser[datumPar.getLocalEllips()].getA(), par.pEllipser[datumPar.getLocalEllips()].getF(), X, Y, Z, BRef, LRef, H2Ref);
					B=BRef.argvalue;
					L=LRef.argvalue;
					H=H2Ref.argvalue;

					// h and Hellip both receive the local-datum height; h may still be zeroed or
					// corrected below, Hellip is not.
					h.argvalue = H;
					Hellip.argvalue = H;

					RefObject<Double> H3Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), par.pEllipser[datumPar.getLocalEllips()].getA(), par.pEllipser[datumPar.getLocalEllips()].getF(),datumPar.PPs,  B, L, H3Ref, x, y,datumPar.PPs.getNorth(),datumPar.PPs.getEath());

					if (datumPar.UserType >= 3)
						h.argvalue = 0.0;
				}
				else if (ConvertEnum.forValue(datumPar.getConvertModel()) == ConvertEnum.PolynomialRegression)
				{

					RefObject<Double> B2Ref = new RefObject<Double>(B);
					RefObject<Double> L2Ref = new RefObject<Double>(L);
					RefObject<Double> H4Ref = new RefObject<Double>(H);
					Malaysian.CalPolyRegForward(B2Ref, L2Ref, H4Ref, datumPar.PolyRegression);
					B=B2Ref.argvalue;
					L=L2Ref.argvalue;
					H=H4Ref.argvalue;

					h.argvalue = H;
					Hellip.argvalue = H;

					RefObject<Double> H5Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(),datumPar.PPs,  B, L, H5Ref, x, y,datumPar.PPs.getNorth(),datumPar.PPs.getEath());
					if (datumPar.UserType >= 3)
						h.argvalue = 0.0;
				}
				else if (processingmode == 1)
				{
					//严密计算
					//七参数
					ZHDSevenPar temp7par = new ZHDSevenPar();
					temp7par.setDX(0);
					temp7par.setDY(0);
					temp7par.setDZ(0);
					temp7par.setWX(0);
					temp7par.setWZ(0);
					temp7par.setWY(0);
					temp7par.setK(0);
					if (datumPar.IsEncrypted == 1) temp7par.Encrypt(datumPar.EncryptionPWD);

					RefObject<Double> X3Ref = new RefObject<Double>(X);
					RefObject<Double> Y3Ref = new RefObject<Double>(Y);
					RefObject<Double> Z3Ref = new RefObject<Double>(Z);
					BtoX(tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(), B, L, H, X3Ref, Y3Ref, Z3Ref);
					X=X3Ref.argvalue;
					Y=Y3Ref.argvalue;
					Z=Z3Ref.argvalue;

					RefObject<Double> X4Ref = new RefObject<Double>(X);
					RefObject<Double> Y4Ref = new RefObject<Double>(Y);
					RefObject<Double> Z4Ref = new RefObject<Double>(Z);
					XtoX(ConvertEnum.Bursa, temp7par, X4Ref, Y4Ref, Z4Ref);
					X=X4Ref.argvalue;
					Y=Y4Ref.argvalue;
					Z=Z4Ref.argvalue;

					RefObject<Double> B3Ref = new RefObject<Double>(B);
					RefObject<Double> L3Ref = new RefObject<Double>(L);
					RefObject<Double> H6Ref = new RefObject<Double>(H);
					XtoB(tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(), X, Y, Z, B3Ref, L3Ref, H6Ref);
					B=B3Ref.argvalue;
					L=L3Ref.argvalue;
					H=H6Ref.argvalue;

					h.argvalue = H;
					Hellip.argvalue = H;
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getLocalEllips()].getA(), tempPar.pEllipser[datumPar.getLocalEllips()].getF(),datumPar.PPs,  B, L, h, x, y,datumPar.PPs.getNorth(),datumPar.PPs.getEath());
					if (datumPar.UserType >= 3)
						h.argvalue = 0.0;
				}
				else //简易
				{
					RefObject<Double> H7Ref = new RefObject<Double>(H);
					Btox(ProjectionEnum.forValue(datumPar.getProjModel()), tempPar.pEllipser[datumPar.getSouceEllips()].getA(), tempPar.pEllipser[datumPar.getSouceEllips()].getF(),datumPar.PPs,  B, L, H7Ref, x, y,datumPar.PPs.getNorth(),datumPar.PPs.getEath());
					H=H7Ref.argvalue;
					h.argvalue = H;
					Hellip.argvalue = H;
				}




				//坐标计算


				if (PaneEnum.forValue(datumPar.getPaneModel()) != PaneEnum.None)
				{
					// With processingmode 0 the four-parameter step always starts from x84, y84,
					// so after a Bursa/Modensky or regression branch their x, y are replaced by
					// the four-parameter result of the source-ellipsoid projection.
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Four)
					{
						//四参数计算
						if (processingmode == 1)
						{
							//严密计算
							xtox(datumPar.FPs, x, y);
						}
						else
						{
							//简易计算
							RefObject<Double> xRef = new RefObject<Double>(x84);
							RefObject<Double> yRef = new RefObject<Double>(y84);
							xtox(datumPar.FPs, xRef, yRef);
							x84=xRef.argvalue;
							y84=yRef.argvalue;
							x.argvalue=x84;
							y.argvalue=y84;
						}
					}
					//坐标拟合
					if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.PolynomialFitting)
					{
						Malaysian.CalPolyFitForward(x, y, datumPar.PolyFit);
					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.TGO)
					{

						TGO_xtox(datumPar.TFPs, x, y);

					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.FreeSurvey)
					{

						// FreeSurvey acts on the current x, y, which after a Bursa/Modensky or
						// regression branch come from the local ellipsoid rather than from x84,
						// y84.
						Free_xtox(datumPar.FFPs, x, y);
					}
					else if (PaneEnum.forValue(datumPar.getPaneModel()) == PaneEnum.Grid)
					{
						if ((datumPar.getXYGridFile() != null) && (IsFileExist(datumPar.pXYGrid.FilePath)))
						{
							double dFixX = 0;
							double dFixY = 0;
							RefObject<Double> dFixYRef = new RefObject<Double>(dFixY);
							RefObject<Double> dFixXRef = new RefObject<Double>(dFixX);
							double re = Grid.GridFixXY(datumPar.pXYGrid,x.argvalue, y.argvalue, dFixYRef, dFixXRef);
							dFixY=dFixYRef.argvalue;
							dFixX=dFixXRef.argvalue;
							if (re != -1.0) //-1为超出网格范围
							{
								//平面坐标直接加上格网文件中的值
								x.argvalue=x.argvalue+dFixX;
								y.argvalue=y.argvalue+dFixY;
							}
						}
					}
				}

				//高程计算


				if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.HFix && HFixEnum.forValue(datumPar.getHFixModel()) != HFixEnum.None)
				{

					if (processingmode == 0)
					{
						h.argvalue=m_dOldH;
						h.argvalue=h.argvalue-clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (m_dOldx), (m_dOldy));
					}
					else
					{
						h.argvalue=h.argvalue-clib.HFixCalus(datumPar.getHFixModel(), datumPar.HPs, (x.argvalue), (y.argvalue));
					}
				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.TGO)
				{
					h.argvalue=h.argvalue-clib.TGOHFixCalus(datumPar.THPs, x.argvalue, y.argvalue);

				}
				else if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.FreeSurvey)
				{
					h.argvalue=h.argvalue-clib.FreeHFixCalus(datumPar.FHPs, B, L);
				}
			}
			else
			{
				//直接WGS84-54转换，不用经过中央子午线
				RefObject<Double> H8Ref = new RefObject<Double>(H);

				// Onetouch reads the source ellipsoid through par, which is tempPar, and then
				// shifts plane x, y and h directly.
				Btox(ProjectionEnum.forValue(datumPar.getProjModel()), par.pEllipser[datumPar.getSouceEllips()].getA(), par.pEllipser[datumPar.getSouceEllips()].getF(),datumPar.PPs,  B, L, H8Ref, x, y,datumPar.PPs.getNorth(),datumPar.PPs.getEath());
				H=H8Ref.argvalue;
				h.argvalue=H;
				XtoX(ConvertEnum.forValue(datumPar.getConvertModel()), datumPar.SPs, x, y, h);
			}
		}

		//输出值二次格网
		if (datumPar.IsEnable2ndXYGrid != 0 && !datumPar.XYGridFile2.equals("") && IsFileExist(datumPar.pXYGrid2.FilePath))
		{
			double dFixX = 0;
			double dFixY = 0;
			RefObject<Double> dFixY2Ref = new RefObject<Double>(dFixY);
			RefObject<Double> dFixX2Ref = new RefObject<Double>(dFixX);
			double re = Grid.GridFixXY(datumPar.pXYGrid2, x.argvalue, y.argvalue, dFixY2Ref, dFixX2Ref);
			dFixY=dFixY2Ref.argvalue;
			dFixX=dFixX2Ref.argvalue;
			if (re != -1.0) //-1为超出网格范围
			{
				//平面坐标直接加上格网文件中的值
				x.argvalue=x.argvalue+dFixX;
				y.argvalue=y.argvalue+dFixY;
			}
		}

		//高程格网文件
		if (HighEnum.forValue(datumPar.getHeightModel()) == HighEnum.Grid && datumPar.UserType <= 1 && (!datumPar.pHFixGrid.FilePath.equals("") && datumPar.pHFixGrid.FilePath.length() > 3))
		{
			// The guard on FilePath length keeps the three-character extension substring in range.
			String apppath = GetAppPath();
			String hgridfilepath = "";
			hgridfilepath = datumPar.getHGridFile();
			// The second assignment wins, so the extension test and folder search use
			// pHFixGrid.FilePath; if that already holds a full path, the GeoPath and data tests
			// prefix the full path again, and FilePath stays unchanged when neither exists.
			hgridfilepath = datumPar.pHFixGrid.FilePath;
			if (hgridfilepath.substring(hgridfilepath.length() - 3, hgridfilepath.length() - 3 + 3).toUpperCase().equals("ZGF"))
			{
				datumPar.pHFixGrid.setModel(1);
			}
			else if (hgridfilepath.substring(hgridfilepath.length() - 3, hgridfilepath.length() - 3 + 3).toUpperCase().equals("GGF"))
			{
				datumPar.pHFixGrid.setModel(2);
			}
			else if (hgridfilepath.substring(hgridfilepath.length() - 3, hgridfilepath.length() - 3 + 3).toUpperCase().equals("BIN"))
			{
				datumPar.pHFixGrid.setModel(3);
			}
			else if (hgridfilepath.substring(hgridfilepath.length() - 3, hgridfilepath.length() - 3 + 3).toUpperCase().equals("GRD"))
			{
				datumPar.pHFixGrid.setModel(4);
			}

			if (IsFileExist(apppath + "\\GeoPath\\" + hgridfilepath))
			{
				datumPar.pHFixGrid.FilePath = apppath + "\\GeoPath\\" + hgridfilepath;
			}
			else if (IsFileExist(apppath + "\\data\\" + hgridfilepath)) datumPar.pHFixGrid.FilePath = apppath + "\\data\\" + hgridfilepath;

			// The lookup runs whether or not a file was found; the result is subtracted from the
			// input height at the input B84, L84, as in the other overloads.
			double m_dFixH = Grid.GridFixHeight(datumPar.pHFixGrid, B84, L84);
			h.argvalue=m_dOldH - m_dFixH;
		}
	}


	/**
	 * 转换为Double值
	 *
	 * @param str 字符串
	 */
	public static double MyDoubleParser(String str)
	{
		// Null, empty or unparsable text all give 0.0: the empty check sits inside the try, so the
		// exception from a null string is caught too, and a real 0 cannot be told apart from a
		// failure.
		try
		{
			if (str.equals("")) return 0.0;
			return Double.parseDouble(str);
		} catch (Exception e)
		{
			return 0.0;
		}
	}

	/**
	 * 度分秒字符串转换为弧度
	 *
	 * @param strDMS 字符串度分秒
	 * @return 弧度
	 */
	public static double DMSParser(int DMStype, String strDMS)
	{
		// The sign comes from a leading minus and from an S or W suffix, each flipping flag, so
		// -30S ends positive. Suffix and sign are stripped before parsing. This part runs outside
		// the try, so an empty or null string throws rather than returning 0.
		int flag = 1;
		String szExtension = strDMS.substring(strDMS.length() - 1);
		if (strDMS.substring(0, 1).equals("-")) flag = -flag;
		if (szExtension.equals("S") || szExtension.equals("s") || szExtension.equals("W") || szExtension.equals("w")) flag = -flag;

		if (szExtension.equals("S") || szExtension.equals("N") || szExtension.equals("W") || szExtension.equals("E") ||
				szExtension.equals("s") || szExtension.equals("n") || szExtension.equals("w") || szExtension.equals("e"))
			strDMS = strDMS.substring(0, strDMS.length() - 1);//去掉方向后缀
		if (strDMS.substring(0, 1).equals("-") || strDMS.substring(0, 1).equals("+"))
			strDMS = strDMS.substring(1, strDMS.length());

		double d = 0,D=0;
		try
		{
			// Each case splits only on the literal passed to split, so a full-width colon or a
			// prime character in the input makes parsing fail and the catch returns 0.
			char[] separator = new char[3];
			switch (DMStype)
			{
				// Type 1 is decimal degrees; it breaks out of the switch and the sign and
				// degree-to-radian conversion happen after the try.
				case 1:
					d = 0;
					D = Double.parseDouble(strDMS);
					break;
				// Type 3 is ddd:mm:ss.s; 120:30:36 gives 120 + 30/60 + 36/3600 = 120.51°, about
				// 2.10330 rad. Missing fields throw an index exception, caught below as 0.
				case 3:
				{
					separator[0] = '：';
					separator[1] = ':';
					String[] temp = strDMS.split(":");
					double D1 = Double.parseDouble(temp[0]);
					double M = Double.parseDouble(temp[1]);
					double S = Double.parseDouble(temp[2]);
					double D2 = D1 + M / 60 + S / 3600;
					d = flag * D2 / 180 * Math.PI;
					return d;
				}
				// Type 4 is ddd:mm.mmm; a seconds field after a second colon is ignored.
				case 4:
				{
					separator[0] = '：';
					separator[1] = ':';
					String[] temp = strDMS.split(":");
					double D1 = Double.parseDouble(temp[0]);
					double M = Double.parseDouble(temp[1]);
					D1 = D1 + M / 60;
					d = flag * D1 / 180 * Math.PI;
					return d;
				}
				// Type 5 packs ddd.mmss: 120.3036 gives D1 120, M = 12030 − 12000 = 30 and S =
				// 0.36 × 100, about 36, so 120°30′36″. Truncating after multiplying by 100 makes
				// the minutes depend on binary rounding of the input.
				case 5:
				{
					//格式为 度.分秒
					double D1 = (int) Double.parseDouble(strDMS);
					double M = (int) (Double.parseDouble(strDMS) * 100.0) - D1 * 100.0;
					double S = Double.parseDouble(strDMS) * 100.0 - (int) (Double.parseDouble(strDMS) * 100.0);
					S = S * 100.0;
					double D2 = D1 + M / 60 + S / 3600;
					d = flag * D2 / 180 * Math.PI;
					return d;
				}
				// Type 7 marks degrees, minutes and seconds with °, an ASCII apostrophe and an
				// ASCII double quote; the prime characters Radian2DMS writes for type 7 are not
				// split on here.
				case 7:
				{
					//先找度数，符号：°
					separator[0] = '°';
					separator[1] = '°';
					String[] temp = strDMS.split("°");
					double D1 = Double.parseDouble(temp[0]);

					//找分
					separator[0] = '\'';
					separator[1] = '′';
					separator[2] = '′';
					temp = temp[1].split("'");
					double M = Double.parseDouble(temp[0]);

					//找秒
					separator[0] = '\"';
					separator[1] = '″';
					separator[2] = '″';
					temp = temp[1].split("\"");
					double S = Double.parseDouble(temp[0]);

					//计算步骤
					double D2 = D1 + M / 60 + S / 3600;
					d = flag * D2 / 180 * Math.PI;
					return d;
				}
				// Type 8 is already in radians; only the sign is applied.
				case 8:
					d = 0;
					d = flag * Double.parseDouble(strDMS);
					return d;
				default:
					return 0;
			}
		} catch (Exception e)
		{
			// d is still 0 at any point where parsing can fail, so every parse error returns 0.
			return d;
		}

		d = flag * D / 180 * Math.PI;
		return d;
	}

	/**
	 * 弧度转换为度分秒
	 *
	 * @param Radian 弧度
	 * @return 度分秒
	 */
	public static String Radian2DMS(int DMStype, double Radian, boolean IsbuildExtention, boolean IsLat)
	{
		// With IsbuildExtention the sign becomes an N/S suffix (IsLat) or E/W suffix and only the
		// magnitude is printed; otherwise negatives get a leading minus. Type 8 ignores both and
		// prints the raw signed radians.
		String szExtension = "";
		String sfh = "";
		StringBuilder szResult = new StringBuilder();
		if (IsbuildExtention)
		{
			if (IsLat)
			{
				if (Radian < 0.0) szExtension = "S";
				else szExtension = "N";
			}
			else
			{
				if (Radian < 0.0) szExtension = "W";
				else szExtension = "E";
			}
		}
		else
		{
			if (Radian < 0.0) sfh = "-";
		}
		switch (DMStype)
		{
			case 1:
			{
				double D = Radian;
				D = Math.abs(D);
				D = 180.0 * D / Math.PI;
				return sfh + new Double(D).toString() + szExtension;
			}
			// Type 3 prints ddd:mm:ss.sssss; each field is truncated and the fifth decimal of
			// seconds rounded, and a round-up to 100000 carries into seconds, minutes and degrees.
			// Example: 59.999996″ gives (int)(99999.6 + 0.5) = 100000, so seconds become 0 and
			// minutes rise by 1.
			case 3:
			{
				double d, D1, D2, M, S;
				if (Radian < 0.0) Radian = -Radian;
				d = 180.0 * Radian / Math.PI;
				D1 = (int) d;
				M = (int) (((d - D1) * 60.0));
				S = (int) ((((d - D1) * 60.0 - M) * 60.0));
				D2 = (int) (((((d - D1) * 60.0 - M) * 60.0 - S) * Math.pow(10, 5) + 0.5));
				if (D2 > Math.pow(10, 5) - 1)
				{
					D2 = 0;
					S = S + 1;
					if (S >= 60)
					{
						S = S - 60;
						M = M + 1;
					}
					if (M >= 60)
					{
						M = M - 60;
						D1 = D1 + 1;
					}
				}
				szResult.append(String.format("%s%03d:%02d:%02d.%05d%s", sfh, (int) D1, (int) M, (int) S, (int) D2, szExtension));
				return szResult.toString();
			}
			// Type 4 prints ddd:mm.mmmmmmmm; 10e7 equals 1e8, giving eight truncated minute
			// decimals with no rounding or carry.
			case 4:
			{
				if (Radian < 0) Radian = -Radian;
				double rc = 180 * Radian / Math.PI;
				int i1 = (int) rc;
				int f1 = (int) ((rc - i1) * 60);
				int f2 = (int) (((rc - i1) * 60 - f1) * 10e7);
				szResult.append(String.format("%s%03d:%02d.%08d%s", sfh, i1, f1, f2, szExtension));
				return szResult.toString();
			}
			// Type 5 prints the packed dd.mmss form read by DMSParser type 5, followed by six
			// decimals of seconds; %02d widens to three digits for 100° or more. A rounded value
			// of 999999 or more carries.
			case 5:
			{
				if (Radian < 0) Radian = -Radian;
				double rc = 180 * Radian / Math.PI;
				int i1 = (int) rc;
				int i2 = (int) ((rc - i1) * 60);
				int i3 = (int) (((rc - i1) * 60 - i2) * 60);
				int i4 = (int) ((((rc - i1) * 60 - i2) * 60 - i3) * Math.pow(10, 6) + 0.5);
				if (i4 >= Math.pow(10, 6) - 1)
				{
					i4 = 0;
					i3 = i3 + 1;
					if (i3 >= 60)
					{
						i3 = i3 - 60;
						i2 = i2 + 1;
					}
					if (i2 >= 60)
					{
						i2 = i2 - 60;
						i1 = i1 + 1;
					}
				}
				szResult.append(String.format("%s%02d.%02d%02d%06d%s", sfh, i1, i2, i3, i4, szExtension));
				return szResult.toString();
			}
			// Type 7 uses the same digits and carry as type 5 with °, ′ and ″ markers.
			case 7:
			{
				if (Radian < 0) Radian = -Radian;
				double rc = 180 * Radian / Math.PI;
				int i1 = (int) rc;
				int i2 = (int) ((rc - i1) * 60);
				int i3 = (int) (((rc - i1) * 60 - i2) * 60);
				int i4 = (int) ((((rc - i1) * 60 - i2) * 60 - i3) * Math.pow(10, 6) + 0.5);
				if (i4 >= Math.pow(10, 6) - 1)
				{
					i4 = 0;
					i3 = i3 + 1;
					if (i3 >= 60)
					{
						i3 = i3 - 60;
						i2 = i2 + 1;
					}
					if (i2 >= 60)
					{
						i2 = i2 - 60;
						i1 = i1 + 1;
					}
				}
				szResult.append(String.format("%s%03d°%02d′%02d.%06d″%s", sfh, i1, i2, i3, i4, szExtension));
				return szResult.toString();
			}
			case 8:
				return new Double(Radian).toString();
			default:
				return "";
		}
	}

	public static double GetRadian(int nMode, String str, boolean bLat)
	{
		// nMode and str go straight to DMSParser; bLat is not used.
		return DMSParser(nMode, str);
	}

	public static String RadianStrOut(int nMode, double hu, boolean bLat)
	{
		// Always adds the hemisphere suffix, choosing N/S or E/W by bLat.
		return Radian2DMS(nMode, hu, true, bLat);
	}

//============高程计算函数======================================

	public static boolean GetHFixPar(ZHDCalusH[] pXYZArray, int nUsed, HFixEnum Model,
									 RefObject<ZHDHFixPar> par)
	{
		// Model travels to clib as its integer value, and the result comes back through par.
		return clib.GetHFixPar(pXYZArray, nUsed, Model.getValue(), par);
	}

	//=============参数计算函数======================================
	//四参数计算
	public static boolean GetFourPar(ZHDCalusFour[] pFourArray, int nNum, RefObject<ZHDFourPar> fPar)
	{
		// clib takes the count before the array, the reverse of this method's parameter order.
		return clib.GetFourPar(nNum, pFourArray, fPar);
	}

	//根据转换模型的不同采取不同的计算方式
	public static boolean GetSevenPar(ZHDCalusSeven[] pSevenArray, ConvertEnum nConvert,
									  ProjectionEnum nModel, ZHDProjPars par, double sa, double sf, double da, double df,
									  RefObject<ZHDSevenPar> sevenPar)
	{
		// Builds matching Cartesian point lists from the common points, using every array entry,
		// and hands them to the Bursa or Molodensky solver. Source points come from B, L, H on the
		// source ellipsoid (sa, sf); destination points come from plane x, y inverted with the
		// projection on the destination ellipsoid (da, df), then taken to Cartesian with the
		// point's own h. None, Onetouch and other models solve nothing and return false.
		int nNum = pSevenArray.length;
		boolean bGet = false;
		switch (nConvert)
		{
			case None:
				break;
			case Bursa:
				ZHDPT[] pXYZSArray = new ZHDPT[nNum];
				ZHDPT[] pXYZDArray = new ZHDPT[nNum];
				for (int i = 0;i < nNum;i++)
				{
					double DX = 0, DY = 0, DZ = 0, SX = 0, SY = 0, SZ = 0;
					RefObject<Double> DXRef = new RefObject<Double>(DX);
					RefObject<Double> DYRef = new RefObject<Double>(DY);
					RefObject<Double> DZRef = new RefObject<Double>(DZ);
					BtoX(sa, sf, pSevenArray[i].B, pSevenArray[i].L, pSevenArray[i].H, DXRef, DYRef,
							DZRef);
					DX = DXRef.argvalue;
					DY = DYRef.argvalue;
					DZ = DZRef.argvalue;

					pXYZSArray[i] = new ZHDPT();
					pXYZDArray[i] = new ZHDPT();
					pXYZSArray[i].X = DX;
					pXYZSArray[i].Y = DY;
					pXYZSArray[i].Z = DZ;

					double tempH = 0;
					RefObject<Double> DX2Ref = new RefObject<Double>(DX);
					RefObject<Double> DY2Ref = new RefObject<Double>(DY);
					RefObject<Double> tempHRef = new RefObject<Double>(tempH);
					// DX and DY are reused to hold the inverted B, L, and the inversion's height
					// is discarded in favour of the point's h. North and east flags are fixed to
					// true, and xtoB decrypts par if the last conversion left IsEncrypted at 1.
					xtoB(nModel, da, df, par, pSevenArray[i].x, pSevenArray[i].y, pSevenArray[i].h, DX2Ref,
							DY2Ref, tempHRef, true, true);
					DX = DX2Ref.argvalue;
					DY = DY2Ref.argvalue;
					tempH = tempHRef.argvalue;

					RefObject<Double> SXRef = new RefObject<Double>(SX);
					RefObject<Double> SYRef = new RefObject<Double>(SY);
					RefObject<Double> SZRef = new RefObject<Double>(SZ);
					BtoX(da, df, DX, DY, pSevenArray[i].h, SXRef, SYRef,
							SZRef);
					SX = SXRef.argvalue;
					SY = SYRef.argvalue;
					SZ = SZRef.argvalue;
					pXYZDArray[i].X = SX;
					pXYZDArray[i].Y = SY;
					pXYZDArray[i].Z = SZ;
				}
				bGet = Coord.GetSevenPar_Bursa(nNum, pXYZSArray, pXYZDArray, sevenPar);
				break;
			case Onetouch:
				bGet = false;
				break;
			case Modensky:
				pXYZSArray = new ZHDPT[nNum];
				pXYZDArray = new ZHDPT[nNum];
				for (int i = 0;i < nNum;i++)
				{
					double DX = 0, DY = 0, DZ = 0, SX = 0, SY = 0, SZ = 0;
					RefObject<Double> DXRef = new RefObject<Double>(DX);
					RefObject<Double> DYRef = new RefObject<Double>(DY);
					RefObject<Double> DZRef = new RefObject<Double>(DZ);
					BtoX(sa, sf, pSevenArray[i].B, pSevenArray[i].L, pSevenArray[i].H, DXRef, DYRef,
							DZRef);
					DX = DXRef.argvalue;
					DY = DYRef.argvalue;
					DZ = DZRef.argvalue;

					pXYZSArray[i] = new ZHDPT();
					pXYZDArray[i] = new ZHDPT();
					pXYZSArray[i].X = DX;
					pXYZSArray[i].Y = DY;
					pXYZSArray[i].Z = DZ;

					double tempH = 0;
					RefObject<Double> DX2Ref = new RefObject<Double>(DX);
					RefObject<Double> DY2Ref = new RefObject<Double>(DY);
					RefObject<Double> tempHRef = new RefObject<Double>(tempH);
					xtoB(nModel, da, df, par, pSevenArray[i].x, pSevenArray[i].y, pSevenArray[i].h, DX2Ref,
							DY2Ref, tempHRef, true, true);
					DX = DX2Ref.argvalue;
					DY = DY2Ref.argvalue;
					tempH = tempHRef.argvalue;

					RefObject<Double> SXRef = new RefObject<Double>(SX);
					RefObject<Double> SYRef = new RefObject<Double>(SY);
					RefObject<Double> SZRef = new RefObject<Double>(SZ);
					BtoX(da, df, DX, DY, pSevenArray[i].h, SXRef, SYRef,
							SZRef);
					SX = SXRef.argvalue;
					SY = SYRef.argvalue;
					SZ = SZRef.argvalue;
					pXYZDArray[i].X = SX;
					pXYZDArray[i].Y = SY;
					pXYZDArray[i].Z = SZ;
				}
				// Modensky builds the same point lists as Bursa and differs only in the solver
				// called.
				bGet = Coord.GetSevenPar_Molodensky(nNum, pXYZSArray, pXYZDArray, sevenPar);
				break;
			default:
				break;
		}

		// Runs for every model, so sevenPar.argvalue must be non-null even when nothing was
		// solved. Any NaN parameter marks the fit failed and replaces the result with a fresh
		// ZHDSevenPar.
		if (Double.isNaN(sevenPar.argvalue.getDX()) ||
				Double.isNaN(sevenPar.argvalue.getDY()) ||
				Double.isNaN(sevenPar.argvalue.getDZ()) ||
				Double.isNaN(sevenPar.argvalue.getWX()) ||
				Double.isNaN(sevenPar.argvalue.getWY()) ||
				Double.isNaN(sevenPar.argvalue.getWZ()) ||
				Double.isNaN(sevenPar.argvalue.getK())
		)
		{
			bGet = false;
			sevenPar.argvalue = new ZHDSevenPar();
		}


		return bGet;
	}

	//计算七参数Bursa算法
	public static boolean GetSevenPar_Bursa(int nNum, ZHDPT[] pXYZSArray, ZHDPT[] pXYZDArray,
											RefObject<ZHDSevenPar> fPar)
	{
		return clib.GetSevenPar(nNum, pXYZSArray, pXYZDArray, fPar);
	}

	private static boolean GetSevenPar_Molodensky(int nNum, ZHDPT[] pXYZSArray,
												  ZHDPT[] pXYZDArray, RefObject<ZHDSevenPar> fPar)
	{
		return clib.GetSevenPar_Molodensky(nNum, pXYZSArray, pXYZDArray, fPar);
	}

	public static void Btox(ProjectionEnum nModel, double ea, double ef, ZHDProjPars par, double dB,
			double dL, RefObject<Double> H, RefObject<Double> dx, RefObject<Double> dy, boolean bNorth, boolean bEast)
	{
		// Parameters are decrypted only for the clib call and encrypted again after it, so par
		// stays encrypted between calls; the test reads the static IsEncrypted, not par's own
		// state.
		if (IsEncrypted == 1) par.Decrypt(par.EncryptionPWD);
		clib.Btox(nModel.getValue(), ea, ef, par, dB, dL, H, dx, dy, bNorth, bEast);
		if (IsEncrypted == 1) par.Encrypt(par.EncryptionPWD);
	}

	public static void xtoB(ProjectionEnum nModel, double ea, double ef, ZHDProjPars par, double dx,
			double dy, double dh, RefObject<Double> dB, RefObject<Double> dL, RefObject<Double> dH, boolean bNorth, boolean bEast)
	{
		// Same decrypt, call, encrypt bracket as Btox.
		if (IsEncrypted == 1) par.Decrypt(par.EncryptionPWD);
		clib.xtoB(nModel.getValue(), ea, ef, par, dx, dy, dh, dB, dL, dH, bNorth, bEast);
		if (IsEncrypted == 1) par.Encrypt(par.EncryptionPWD);
	}

	public static void BtoX(double a, double f, double B, double L, double H, RefObject<Double> m_X,
							RefObject<Double> m_Y, RefObject<Double> m_Z)
	{
		// No encryption handling here, since only ellipsoid constants and coordinates are passed.
		clib.BtoX(a, f, B, L, H, m_X, m_Y, m_Z);
	}

	/**
	 * 空间直角坐标系转大地坐标系
	 *
	 * @param A 椭球长半轴
	 * @param f 椭球扁率
	 * @param X X坐标(m)
	 * @param Y Y坐标(m)
	 * @param Z Z坐标(m)
	 * @param B 纬度(rad)
	 * @param L 经度(rad)
	 * @param H 大地高(m)
	 */
	public static void XtoB(double A, double f, double X, double Y, double Z,
							RefObject<Double> B, RefObject<Double> L, RefObject<Double> H)
	{
		clib.XtoB(A, f, X, Y, Z, B, L, H);
	}

	//取值范围0~2π
	public static double Atn0to360(double Y, double X)
	{
		// Picks the atan branch by the signs of X and Y: (Y −1, X 1) gives −π/4 + 2π = 7π/4, and
		// (Y −1, X −1) gives π/4 + π = 5π/4. The origin gives 0, and NaN input matches no case and
		// also gives 0.
		double t = 0;
		if ((X > 0) && (Y > 0)) t = Math.atan(Y / X);
		if ((X > 0) && (Y < 0)) t = Math.atan(Y / X) + Math.PI * 2;
		if ((X < 0) && (Y > 0)) t = Math.atan(Y / X) + Math.PI;
		if ((X < 0) && (Y < 0)) t = Math.atan(Y / X) + Math.PI;
		if ((X == 0) && (Y > 0)) t = Math.PI / 2;
		if ((X == 0) && (Y < 0)) t = Math.PI * 3 / 2;
		if ((X > 0) && (Y == 0)) t = 0;
		if ((X < 0) && (Y == 0)) t = Math.PI;
		if ((X == 0) && (Y == 0)) t = 0;
		return t;
	}


	//取值范围-π~π
	public static double Atn180to180(double Y, double X)
	{
		double t = 0;
		if ((X > 0) && (Y > 0)) t = Math.atan(Y / X);
		if ((X > 0) && (Y < 0)) t = Math.atan(Y / X) + Math.PI * 2;
		if ((X < 0) && (Y > 0)) t = Math.atan(Y / X) + Math.PI;
		if ((X < 0) && (Y < 0)) t = Math.atan(Y / X) + Math.PI;
		if ((X == 0) && (Y > 0)) t = Math.PI / 2;
		if ((X == 0) && (Y < 0)) t = Math.PI * 3 / 2;
		if ((X > 0) && (Y == 0)) t = 0;
		if ((X < 0) && (Y == 0)) t = Math.PI;
		if ((X == 0) && (Y == 0)) t = 0;
		// Folds the angle into the signed range: 7π/4 becomes −π/4, while π itself stays π.
		if (t > Math.PI) t = -(2 * Math.PI - t);
		return t;
	}


	public static double Atn90to90(double Y, double X)
	{
		// Only atan(Y/X), so the quadrant is lost: (Y 1, X −1) gives −π/4. With X = 0 the sign of
		// Y picks ±π/2, and the origin gives 0.
		double t = 0;
		if (X == 0)
		{
			if (Y > 0) t = Math.PI / 2;
			if (Y < 0) t = -Math.PI / 2;
		}
		else t = Math.atan(Y / X);
		return t;

	}

//==============坐标转换计算函数======================================

	public static void XtoX(ConvertEnum nModel, ZHDSevenPar sPar, RefObject<Double> X, RefObject<Double> Y,
							RefObject<Double> Z)
	{
		// Bursa and Modensky map to the same two routines, chosen by helmertformula; Onetouch uses
		// XtoX_Bursa_False; any other model leaves the coordinates untouched.
		switch (nModel)
		{
			case Bursa:
				if (helmertformula == 0)
				{
					XtoX_Bursa_Simple__(sPar, X, Y, Z);
					break;
				}
				X2XBursa(sPar, X, Y, Z);
				break;
			case Onetouch:
				XtoX_Bursa_False(sPar, X, Y, Z);
				break;
			case Modensky:
				if (helmertformula == 0)
				{
					XtoX_Bursa_Simple__(sPar, X, Y, Z);
					break;
				}
				X2XBursa(sPar, X, Y, Z);
				break;
			default:
				break;
		}
	}

	public static void XtoX_Bursa_Simple__(ZHDSevenPar sPar, RefObject<Double> X, RefObject<Double> Y,
										   RefObject<Double> Z)
	{
		// Each XtoX_* wrapper brackets its clib call with the same decrypt/encrypt pair keyed on
		// the static IsEncrypted.
		if (IsEncrypted == 1) sPar.Decrypt(sPar.EncryptionPWD);
		clib.XtoX_Bursa_Simple__(sPar, X, Y, Z);
		if (IsEncrypted == 1) sPar.Encrypt(sPar.EncryptionPWD);
	}

	public static void X2XBursa(ZHDSevenPar sPar, RefObject<Double> X, RefObject<Double> Y, RefObject<Double> Z)
	{
		if (IsEncrypted == 1) sPar.Decrypt(sPar.EncryptionPWD);
		clib.X2XBursa(sPar, X, Y, Z);
		if (IsEncrypted == 1) sPar.Encrypt(sPar.EncryptionPWD);
	}

	public static void XtoX_Bursa_Simple_False__(ZHDSevenPar sPar, RefObject<Double> X, RefObject<Double> Y,
												 RefObject<Double> Z)
	{
		if (IsEncrypted == 1) sPar.Decrypt(sPar.EncryptionPWD);
		clib.XtoX_Bursa_Simple_False__(sPar, X, Y, Z);
		if (IsEncrypted == 1) sPar.Encrypt(sPar.EncryptionPWD);
	}

	public static void XtoX_Bursa(ZHDSevenPar sPar, RefObject<Double> X, RefObject<Double> Y, RefObject<Double> Z)
	{
		if (IsEncrypted == 1) sPar.Decrypt(sPar.EncryptionPWD);
		clib.XtoX_Bursa(sPar, X, Y, Z);
		if (IsEncrypted == 1) sPar.Encrypt(sPar.EncryptionPWD);
	}

	public static void XtoX_Bursa_False(ZHDSevenPar sPar, RefObject<Double> X, RefObject<Double> Y, RefObject<Double> Z)
	{
		if (IsEncrypted == 1) sPar.Decrypt(sPar.EncryptionPWD);
		clib.XtoX_Bursa_False(sPar, X, Y, Z);
		if (IsEncrypted == 1) sPar.Encrypt(sPar.EncryptionPWD);
	}

	public static void xtox(ZHDFourPar fPar, RefObject<Double> x, RefObject<Double> y)
	{
		// Four-parameter forward step on plane x, y, bracketed by decrypt and encrypt like the
		// projection wrappers.
		if (IsEncrypted == 1) fPar.Decrypt(fPar.EncryptionPWD);
		clib.xtox(fPar, x, y);
		if (IsEncrypted == 1) fPar.Encrypt(fPar.EncryptionPWD);
	}

	public static void xtox_false(ZHDFourPar fPar, RefObject<Double> x, RefObject<Double> y)
	{
		if (IsEncrypted == 1) fPar.Decrypt(fPar.EncryptionPWD);
		// The inverse works on fresh refs and copies back, so x and y change only after clib
		// returns.
		double tx = x.argvalue;
		double ty = y.argvalue;
		RefObject<Double> txRef = new RefObject<Double>(tx);
		RefObject<Double> tyRef = new RefObject<Double>(ty);
		clib.xtox_false(fPar, txRef, tyRef);
		tx = txRef.argvalue;
		ty = tyRef.argvalue;
		x.argvalue = tx;
		y.argvalue = ty;
		if (IsEncrypted == 1) fPar.Encrypt(fPar.EncryptionPWD);
	}

	public static void TGO_xtox(ZHDTGOFourPar tfPar, RefObject<Double> x, RefObject<Double> y)
	{
		// The TGO and free-survey wrappers pass their parameter objects to clib without decrypting
		// them, whatever IsEncrypted holds.
		clib.TGO_xtox(tfPar, x, y);
	}

	public static void TGO_xtox_false(ZHDTGOFourPar tfPar, RefObject<Double> x, RefObject<Double> y)
	{
		clib.TGO_xtox_false(tfPar, x, y);
	}

	public static void Free_xtox(ZHDFreeFourPar fPar, RefObject<Double> x, RefObject<Double> y)
	{
		clib.Free_xtox(fPar, x, y);
	}

	public static void Free_xtox_false(ZHDFreeFourPar fpar, RefObject<Double> x, RefObject<Double> y)
	{
		clib.Free_xtox_false(fpar, x, y);
	}
}
