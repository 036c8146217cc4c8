/*
 * Reads datum parameter sets from text, from fixed-width DC2 records and from ellipsoid tables.
 * Both ReadDatumPar overloads first pass a reader to ZHDDatumPar.DataTextOut. For each grid that
 * is enabled (horizontal, second horizontal, height, B and L) they then build a path under
 * GeoPath, pick a format index from the file extension, load the header through ZHDBINHead via a
 * RefObject and store it back on the datum. The Get*Head methods repeat single grid steps on a
 * datum that is already loaded. ReadDC2Datum searches a ZHDEllipser array of the kind ReadEllipses
 * returns.
 */
package ZHD.Coordlib.struct;

import ZHD.Coordlib.Enum.HighEnum;
import ZHD.Coordlib.Enum.PaneEnum;
import ZHD.Coordlib.Enum.ProjectionEnum;
import ZHD.Coordlib.Grid.ZHDBINHead;

import com.zhd.core.data.RefObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/** 
 椭球基准解析库 
 
*/
public final class DatumReader implements Serializable
{
    //数据读取处理方法
    private static double MyDoubleParse(String txt)
    {
        // Double.parseDouble ignores leading and trailing whitespace, so a padded fixed-width
        // column such as "   12.5   " gives 12.5. Any other failure, including null, empty or
        // malformed text, yields 0.0 instead of an exception, so a missing field looks the same as
        // a real zero.
        try
        {
            return Double.parseDouble(txt);
        }
        catch (Exception ex)
        {
            return 0.0;
        }
    }

    private static void closeQuietly(BufferedReader r)
    {
        // A null reader is accepted so finally blocks can call this whether or not the open
        // succeeded. A close failure is dropped so it cannot replace the caller's result.
        if (r == null)
        {
            return;
        }
        try
        {
            r.close();
        }
        catch (IOException ex)
        {
        }
    }

    /** 
     通过BufferedReader读取基准参数
     
     @param tr 输入流
     @param succeed 是否成功
     @return  ZHDDatumPar
    */
    public static ZHDDatumPar ReadDatumPar(BufferedReader tr, RefObject<Boolean> succeed, String GeoPath)
    {
        // DataTextOut gets the reader, no writer and false. The grid settings are read from
        // datumPar afterwards, so this call must come before every grid step below.
        BufferedWriter tw = null;
        ZHDDatumPar datumPar = new ZHDDatumPar();
        try
        {
            datumPar.DataTextOut(tw, tr, false);
            // The horizontal grid header is loaded only when the plane model is Grid and the name
            // has more than three characters, which also keeps the three-character substring below
            // in range.
            if ((datumPar.getPaneModel() == PaneEnum.Grid.getValue()) && (datumPar.getXYGridFile().length() > 3))
            {
                // Takes the last three characters as the extension, e.g. "net.grd" gives "grd",
                // which is upper-cased to "GRD".
                String szFileExt = datumPar.getXYGridFile().substring(datumPar.getXYGridFile().length() - 3, datumPar.getXYGridFile().length() - 3 + 3);
                szFileExt = szFileExt.toUpperCase();
                // Format index: ZGF 1, GGF 2, BIN 3, GRD 4. Any other extension keeps 0 and is
                // still passed to the header reader.
                int nIndex = 0;
                if (szFileExt.equals("ZGF"))
                {
                    nIndex = 1;
                }
                else if (szFileExt.equals("GGF"))
                {
                    nIndex = 2;
                }
                else if (szFileExt.equals("BIN"))
                {
                    nIndex = 3;
                }
                else if (szFileExt.equals("GRD"))
                {
                    nIndex = 4;
                }
                // Grid names are resolved relative to GeoPath, e.g. GeoPath "/geo" and "net.grd"
                // give "/geo/net.grd" where the separator is "/".
                String szFilePath = GeoPath + File.separator + datumPar.getXYGridFile();
                // The current header is wrapped so ReadXYGridFileHead can store a header through
                // the RefObject. That result is copied back into the datum and then given the full
                // path.
                RefObject<ZHDBINHead> xYGridRef = new RefObject<ZHDBINHead>(datumPar.pXYGrid);
                ZHDBINHead.ReadXYGridFileHead(szFilePath, nIndex, xYGridRef);
                datumPar.pXYGrid = xYGridRef.argvalue;
                datumPar.pXYGrid.FilePath = szFilePath;
            }
            // The second horizontal grid needs a non-empty name, a non-zero enable flag and more
            // than three characters. It does not depend on the plane model.
            if ((!datumPar.XYGridFile2.equals("")) && (datumPar.IsEnable2ndXYGrid != 0) && (datumPar.XYGridFile2.length() > 3))
            {
                String szFileExt = datumPar.XYGridFile2.substring(datumPar.XYGridFile2.length() - 3, datumPar.XYGridFile2.length() - 3 + 3);
                szFileExt = szFileExt.toUpperCase();
                int nIndex = 0;
                if (szFileExt.equals("ZGF"))
                {
                    nIndex = 1;
                }
                else if (szFileExt.equals("GGF"))
                {
                    nIndex = 2;
                }
                else if (szFileExt.equals("BIN"))
                {
                    nIndex = 3;
                }
                else if (szFileExt.equals("GRD"))
                {
                    nIndex = 4;
                }
                String szFilePath = GeoPath + File.separator + datumPar.XYGridFile2;
                RefObject<ZHDBINHead> xYGrid2Ref = new RefObject<ZHDBINHead>(datumPar.pXYGrid2);
                ZHDBINHead.ReadXYGridFileHead(szFilePath, nIndex, xYGrid2Ref);
                datumPar.pXYGrid2 = xYGrid2Ref.argvalue;
                datumPar.pXYGrid2.FilePath = szFilePath;
            }
            // The height grid uses ReadHGridFileHead instead of the XY reader, with the same
            // extension rules, and only when the height model is Grid.
            if ((datumPar.getHeightModel() == HighEnum.Grid.getValue()) && (datumPar.getHGridFile().length() > 3) && (datumPar.getHGridFile().length()) != 0)
            {
                String szFileExt = datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3);
                szFileExt = szFileExt.toUpperCase();
                int nIndex = 0;
                if (szFileExt.equals("ZGF"))
                {
                    nIndex = 1;
                }
                else if (szFileExt.equals("GGF"))
                {
                    nIndex = 2;
                }
                else if (szFileExt.equals("BIN"))
                {
                    nIndex = 3;
                }
                else if (szFileExt.equals("GRD"))
                {
                    nIndex = 4;
                }
                String szFilePath = GeoPath + File.separator + datumPar.getHGridFile();
                RefObject<ZHDBINHead> hFixGridRef = new RefObject<ZHDBINHead>(datumPar.pHFixGrid);
                ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, hFixGridRef);
                datumPar.pHFixGrid = hFixGridRef.argvalue;
                datumPar.pHFixGrid.FilePath = szFilePath;
            }
            // The B and L correction grids skip the extension check and use format index 4, the
            // index GRD gets above, whatever their file names end with.
            if ((!datumPar.BGridFile.equals("")) && (datumPar.IsEnableBGrid != 0) && (datumPar.BGridFile.length() > 3))
            {
                int nIndex = 4;
                String szFilePath = GeoPath + File.separator + datumPar.BGridFile;
                RefObject<ZHDBINHead> bFixGridRef = new RefObject<ZHDBINHead>(datumPar.pBFixGrid);
                ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, bFixGridRef);
                datumPar.pBFixGrid = bFixGridRef.argvalue;
                datumPar.pBFixGrid.FilePath = szFilePath;
            }
            if ((!datumPar.LGridFile.equals("")) && (datumPar.IsEnableLGrid != 0) && (datumPar.LGridFile.length() > 3))
            {
                int nIndex = 4;
                String szFilePath = GeoPath + File.separator + datumPar.LGridFile;
                RefObject<ZHDBINHead> lFixGridRef = new RefObject<ZHDBINHead>(datumPar.pLFixGrid);
                ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, lFixGridRef);
                datumPar.pLFixGrid = lFixGridRef.argvalue;
                datumPar.pLFixGrid.FilePath = szFilePath;
            }
            // Reached only when DataTextOut and every enabled grid read finished without an
            // exception.
            succeed.argvalue = true;
        }
        catch (Exception ex)
        {
            // An exception from DataTextOut or from a grid read marks failure, and the grid steps
            // after the failing one are skipped.
            succeed.argvalue = false;
        }
        finally
        {
            // Returning from finally hands back datumPar even after a failure, holding whatever
            // was filled before it. Callers must therefore check succeed rather than test for
            // null.
            return datumPar;
        }
    }

    /** 
     通过文件系统读取基准参数
     
     @param szFile 文件名
     @param succeed 是否成功
     @return  ZHDDatumPar
    */
    public static ZHDDatumPar ReadDatumPar(String szFile, RefObject<Boolean> succeed, String GeoPath)
    {
        // Runs the same steps as the stream overload, but opens the reader from szFile and closes
        // it here.
        BufferedWriter tw = null;
        ZHDDatumPar datumPar = new ZHDDatumPar();
        BufferedReader tr = null;
        try
        {
            // A missing or unreadable file throws FileNotFoundException, an IOException. It is
            // caught below, so the method returns the freshly constructed ZHDDatumPar with succeed
            // false.
            tr = new BufferedReader(new FileReader(szFile) );
            datumPar.DataTextOut(tw, tr, false);
            // The reader is closed as soon as parsing ends, before any grid file is opened.
            // Closing it again in finally has no effect on a BufferedReader that is already
            // closed.
            tr.close();
            if ((datumPar.getPaneModel() == PaneEnum.Grid.getValue()) && (datumPar.getXYGridFile().length() > 3))
            {
                String szFileExt = datumPar.getXYGridFile().substring(datumPar.getXYGridFile().length() - 3, datumPar.getXYGridFile().length() - 3 + 3);
                szFileExt = szFileExt.toUpperCase();
                int nIndex = 0;
                if (szFileExt.equals("ZGF"))
                {
                    nIndex = 1;
                }
                else if (szFileExt.equals("GGF"))
                {
                    nIndex = 2;
                }
                else if (szFileExt.equals("BIN"))
                {
                    nIndex = 3;
                }
                else if (szFileExt.equals("GRD"))
                {
                    nIndex = 4;
                }
                String szFilePath = GeoPath + File.separator + datumPar.getXYGridFile();
                RefObject<ZHDBINHead> xYGridRef = new RefObject<ZHDBINHead>(datumPar.pXYGrid);
                ZHDBINHead.ReadXYGridFileHead(szFilePath, nIndex, xYGridRef);
                datumPar.pXYGrid = xYGridRef.argvalue;
                datumPar.pXYGrid.FilePath = szFilePath;
            }
            if ((!datumPar.XYGridFile2.equals("")) && (datumPar.IsEnable2ndXYGrid != 0) && (datumPar.XYGridFile2.length() > 3))
            {
                String szFileExt = datumPar.XYGridFile2.substring(datumPar.XYGridFile2.length() - 3, datumPar.XYGridFile2.length() - 3 + 3);
                szFileExt = szFileExt.toUpperCase();
                int nIndex = 0;
                if (szFileExt.equals("ZGF"))
                {
                    nIndex = 1;
                }
                else if (szFileExt.equals("GGF"))
                {
                    nIndex = 2;
                }
                else if (szFileExt.equals("BIN"))
                {
                    nIndex = 3;
                }
                else if (szFileExt.equals("GRD"))
                {
                    nIndex = 4;
                }
                String szFilePath = GeoPath + File.separator + datumPar.XYGridFile2;
                RefObject<ZHDBINHead> xYGrid2Ref = new RefObject<ZHDBINHead>(datumPar.pXYGrid2);
                ZHDBINHead.ReadXYGridFileHead(szFilePath, nIndex, xYGrid2Ref);
                datumPar.pXYGrid2 = xYGrid2Ref.argvalue;
                datumPar.pXYGrid2.FilePath = szFilePath;
            }
            if ((datumPar.getHeightModel() == HighEnum.Grid.getValue()) && (datumPar.getHGridFile().length() > 3) && (datumPar.getHGridFile().length()) != 0)
            {
                String szFileExt = datumPar.getHGridFile().substring(datumPar.getHGridFile().length() - 3, datumPar.getHGridFile().length() - 3 + 3);
                szFileExt = szFileExt.toUpperCase();
                int nIndex = 0;
                if (szFileExt.equals("ZGF"))
                {
                    nIndex = 1;
                }
                else if (szFileExt.equals("GGF"))
                {
                    nIndex = 2;
                }
                else if (szFileExt.equals("BIN"))
                {
                    nIndex = 3;
                }
                else if (szFileExt.equals("GRD"))
                {
                    nIndex = 4;
                }
                String szFilePath = GeoPath + File.separator + datumPar.getHGridFile();
                RefObject<ZHDBINHead> hFixGridRef = new RefObject<ZHDBINHead>(datumPar.pHFixGrid);
                ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, hFixGridRef);
                datumPar.pHFixGrid = hFixGridRef.argvalue;
                datumPar.pHFixGrid.FilePath = szFilePath;
            }
            if ((!datumPar.BGridFile.equals("")) && (datumPar.IsEnableBGrid != 0) && (datumPar.BGridFile.length() > 3))
            {
                int nIndex = 4;
                String szFilePath = GeoPath + File.separator + datumPar.BGridFile;
                RefObject<ZHDBINHead> bFixGridRef = new RefObject<ZHDBINHead>(datumPar.pBFixGrid);
                ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, bFixGridRef);
                datumPar.pBFixGrid = bFixGridRef.argvalue;
                datumPar.pBFixGrid.FilePath = szFilePath;
            }
            if ((!datumPar.LGridFile.equals("")) && (datumPar.IsEnableLGrid != 0) && (datumPar.LGridFile.length() > 3))
            {
                int nIndex = 4;
                String szFilePath = GeoPath + File.separator + datumPar.LGridFile;
                RefObject<ZHDBINHead> lFixGridRef = new RefObject<ZHDBINHead>(datumPar.pLFixGrid);
                ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, lFixGridRef);
                datumPar.pLFixGrid = lFixGridRef.argvalue;
                datumPar.pLFixGrid.FilePath = szFilePath;
            }
            succeed.argvalue = true;
        }
        catch (RuntimeException ex)
        {
            // Failures in the grid steps arrive as runtime exceptions and file errors as
            // IOException. Both leave datumPar filled only up to the failing step.
            succeed.argvalue = false;
        }
        catch (IOException ex)
        {
             succeed.argvalue = false;
        } 
        finally
        {
            // Closes the reader when an exception skipped the close above, then returns datumPar
            // on both the success and the failure path.
            closeQuietly(tr);
            return datumPar;
        }
    }

    /** 
     根据工程名和工程目录读取基准参数
     
     @param ProjPath 工程的路径
     @param DatumName 基准名
     @param succeed 返回是否读取成功
     @return 读取的基准数据
    */
    public static ZHDDatumPar ReadProjectDatumPar(String GeoPath, String ProjPath, String DatumName, RefObject<Boolean> succeed)
    {
        // This fresh datum is what the caller gets when the project directory does not exist.
        ZHDDatumPar datumPar = new ZHDDatumPar();
        // The datum file is named after the datum with a .dam extension inside the project
        // directory, e.g. ProjPath "/proj" and DatumName "Local" give "/proj/Local.dam" where the
        // separator is "/".
        String szFile2 = ProjPath + File.separator+ DatumName + ".dam";
        // succeed starts false, so the branch below is always taken. The result then comes from
        // ReadDatumPar, which sets succeed itself.
        succeed.argvalue = false;
        if (!succeed.argvalue)
        {
            File t = new File(ProjPath);
            // Only the directory is checked. A missing .dam file inside it is reported by
            // ReadDatumPar as succeed false.
            if (t.exists())
            {
                datumPar = ReadDatumPar(szFile2, succeed, GeoPath);
            }
            else
            {
                succeed.argvalue = false;
            }
        }
        return datumPar;
    }
   
    //获取栅格文件头信息
    public static void GetXYGridHead(String GeoPath, RefObject<ZHDDatumPar> datumPar)
    {
        // Nothing happens for an empty name or one shorter than three characters. A name of
        // exactly three, such as "GRD", passes and is its own extension. Unlike ReadDatumPar, the
        // plane model is not checked and FilePath is not set.
        if ((datumPar.argvalue.getXYGridFile().equals("")) || (datumPar.argvalue.getXYGridFile().length() >= 3) == false)
        {
            return;
        }
        String szFile = GeoPath + File.separator + datumPar.argvalue.getXYGridFile();
        String szFileExt = datumPar.argvalue.getXYGridFile().substring(datumPar.argvalue.getXYGridFile().length() - 3, datumPar.argvalue.getXYGridFile().length() - 3 + 3);
        szFileExt = szFileExt.toUpperCase();
        // Uses the same extension-to-index mapping as ReadDatumPar, with unknown extensions left
        // at 0.
        int nIndex = 0;
        if (szFileExt.equals("ZGF"))
        {
            nIndex = 1;
        }
        else if (szFileExt.equals("GGF"))
        {
            nIndex = 2;
        }
        else if (szFileExt.equals("BIN"))
        {
            nIndex = 3;
        }
        else if (szFileExt.equals("GRD"))
        {
            nIndex = 4;
        }
        // The header is replaced in the caller's datum through the RefObject, so the caller sees
        // the new header once this returns.
        RefObject<ZHDBINHead> xYGridRef = new RefObject<ZHDBINHead>(datumPar.argvalue.pXYGrid);
        ZHDBINHead.ReadXYGridFileHead(szFile, nIndex, xYGridRef);
        datumPar.argvalue.pXYGrid = xYGridRef.argvalue;
    }
    
    /**
     * Reloads the second horizontal grid header from its name alone; the enable flag is not
     * consulted here.
     */
    public static void GetXYGrid2Head(String GeoPath, RefObject<ZHDDatumPar> datumPar)
    {
        if ((datumPar.argvalue.XYGridFile2.equals("")) || (datumPar.argvalue.XYGridFile2.length() >= 3) == false)
        {
            return;
        }
        String szFile = GeoPath + File.separator + datumPar.argvalue.XYGridFile2;
        String szFileExt = datumPar.argvalue.XYGridFile2.substring(datumPar.argvalue.XYGridFile2.length() - 3, datumPar.argvalue.XYGridFile2.length() - 3 + 3);
        szFileExt = szFileExt.toUpperCase();
        int nIndex = 0;
        if (szFileExt.equals("ZGF"))
        {
            nIndex = 1;
        }
        else if (szFileExt.equals("GGF"))
        {
            nIndex = 2;
        }
        else if (szFileExt.equals("BIN"))
        {
            nIndex = 3;
        }
        else if (szFileExt.equals("GRD"))
        {
            nIndex = 4;
        }
        RefObject<ZHDBINHead> xYGrid2Ref = new RefObject<ZHDBINHead>(datumPar.argvalue.pXYGrid2);
        ZHDBINHead.ReadXYGridFileHead(szFile, nIndex, xYGrid2Ref);
        datumPar.argvalue.pXYGrid2 = xYGrid2Ref.argvalue;
    }
    
    /**
     * Reads the B correction grid header with the fixed format index 4 and returns what
     * ReadHGridFileHead reports. An empty name returns false and leaves the header untouched.
     */
    public static boolean GetBGridHead(String GeoPath, RefObject<ZHDDatumPar> datumPar)
    {
        boolean r = false;
        if (datumPar.argvalue.BGridFile.equals(""))
        {
            return false;
        }
        int nIndex = 4;
        String szFilePath = GeoPath + File.separator + datumPar.argvalue.BGridFile;
        RefObject<ZHDBINHead> bFixGridRef = new RefObject<ZHDBINHead>(datumPar.argvalue.pBFixGrid);
        r = ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, bFixGridRef);
        datumPar.argvalue.pBFixGrid = bFixGridRef.argvalue;
        return r;
    }
    
    /**
     * Does the same as GetBGridHead, but for the L correction grid file and its header.
     */
    public static boolean GetLGridHead(String GeoPath, RefObject<ZHDDatumPar> datumPar)
    {
        boolean r = false;
        if (datumPar.argvalue.LGridFile.equals(""))
        {
            return false;
        }
        int nIndex = 4;
        String szFilePath = GeoPath + File.separator + datumPar.argvalue.LGridFile;
        RefObject<ZHDBINHead> lFixGridRef = new RefObject<ZHDBINHead>(datumPar.argvalue.pLFixGrid);
        r = ZHDBINHead.ReadHGridFileHead(szFilePath, nIndex, lFixGridRef);
        datumPar.argvalue.pLFixGrid = lFixGridRef.argvalue;
        return r;
    }
    
    /**
     * Reads the height grid header using the extension mapping and returns the header reader's
     * result. An empty name returns false.
     */
    public static boolean GetHGridHead(String GeoPath, RefObject<ZHDDatumPar> datumPar)
    {
        boolean r = false;
        if (datumPar.argvalue.getHGridFile().equals(""))
        {
            return false;
        }
        String szFile = GeoPath + File.separator + datumPar.argvalue.getHGridFile();
        // No length check comes before this, so a non-empty name must have at least three
        // characters; a shorter one makes substring throw StringIndexOutOfBoundsException to the
        // caller.
        String szFileExt = datumPar.argvalue.getHGridFile().substring(datumPar.argvalue.getHGridFile().length() - 3, datumPar.argvalue.getHGridFile().length() - 3 + 3);
        szFileExt = szFileExt.toUpperCase();
        int nIndex = 0;
        if (szFileExt.equals("ZGF"))
        {
            nIndex = 1;
        }
        else if (szFileExt.equals("GGF"))
        {
            nIndex = 2;
        }
        else if (szFileExt.equals("BIN"))
        {
            nIndex = 3;
        }
        else if (szFileExt.equals("GRD"))
        {
            nIndex = 4;
        }
        RefObject<ZHDBINHead> hFixGridRef = new RefObject<ZHDBINHead>(datumPar.argvalue.pHFixGrid);
        r = ZHDBINHead.ReadHGridFileHead(szFile, nIndex, hFixGridRef);
        datumPar.argvalue.pHFixGrid = hFixGridRef.argvalue;
        return r;
    }

    /** 
     读取DC2基准信息
     
     @param filePath DC2文件
     @param tempPar 参数库
     @return 读取的基准数据，读取失败时返回null
    */
    public static ZHDDatumPar ReadDC2Datum(String filePath, ZHDTempPar tempPar)
    {
        // Each line is a fixed-width record. The first four characters select its type and the
        // values follow in 16-character columns. A line shorter than four characters, or shorter
        // than the columns its type reads, makes substring throw StringIndexOutOfBoundsException,
        // and the method then returns null.
        ZHDDatumPar datum = new ZHDDatumPar();
        BufferedReader fs = null;
        try
        {
            fs = new BufferedReader(new FileReader(filePath));
            String str;
            while ((str = fs.readLine()) != null)
            {
                // The four-character tag picks the handler. C8TM and tags not listed are read and
                // ignored.
                String head = str.substring(0, 4);
                switch (head)
                {
                    case "64TM":
                        // A single digit at column 4 gives the projection code. A non-digit there
                        // throws NumberFormatException, which the catch below does not include, so
                        // it leaves the method instead of producing null.
                        int projectionType = Integer.parseInt(str.substring(4, 5));
                        if ((projectionType == 3) || (projectionType == 4) || (projectionType == 5)
                                || (projectionType == 6) || (projectionType == 10) || (projectionType == 19))
                        {
                            // Angles in the record are in degrees and are stored in radians, e.g.
                            // 30 becomes 30 × π / 180 ≈ 0.5236.
                            double originLat = MyDoubleParse(str.substring(5, 21)) * Math.PI / 180.0;
                            // The origin longitude and the false easting use Double.parseDouble
                            // directly. A blank or malformed column there therefore throws
                            // NumberFormatException to the caller rather than reading as 0.0 like
                            // the other fields.
                            double originLon = Double.parseDouble(str.substring(21, 37)) * Math.PI / 180.0;
                            double F = MyDoubleParse(str.substring(37, 53));
                            double FalseNorth = MyDoubleParse(str.substring(53, 69));
                            double FalseEast = Double.parseDouble(str.substring(69, 85));
                            double H0 = MyDoubleParse(str.substring(85, 101));
                            double Scale = MyDoubleParse(str.substring(101, 117));
                            double B1 = MyDoubleParse(str.substring(117, 133)) * Math.PI / 180.0;
                            double B2 = MyDoubleParse(str.substring(133, 149)) * Math.PI / 180.0;
                            // Maps the DC2 code to the projection model: 3 UTM, 4 Mecator, 5
                            // Lambert_1CCP, 6 Lambert_2CCP, 10 Oblique_Stereo, 19
                            // Double_Stereographic.
                            switch (projectionType)
                            {
                                case 3:
                                    datum.setProjModel(ProjectionEnum.UTM.getValue());
                                    break;
                                case 4:
                                    datum.setProjModel(ProjectionEnum.Mecator.getValue());
                                    break;
                                case 5:
                                    datum.setProjModel(ProjectionEnum.Lambert_1CCP.getValue());
                                    break;
                                case 6:
                                    datum.setProjModel(ProjectionEnum.Lambert_2CCP.getValue());
                                    break;
                                case 10:
                                    datum.setProjModel(ProjectionEnum.Oblique_Stereo.getValue());
                                    break;
                                case 19:
                                    datum.setProjModel(ProjectionEnum.Double_Stereographic.getValue());
                                    break;
                            }
                            datum.PPs.setEF(FalseEast);
                            datum.PPs.setNF(FalseNorth);
                            datum.PPs.setB1(B1);
                            datum.PPs.setB2(B2);
                            datum.PPs.setKo(Scale);
                            datum.PPs.setPH(H0);
                            // The single origin latitude fills both Bc and Bo.
                            datum.PPs.setBc(originLat);
                            datum.PPs.setBo(originLat);
                            datum.PPs.setLo(originLon);
                        }
                        else
                        {
                            //不支持的投影类型，停止读取
                            fs.close();
                            // Returns the datum as filled by earlier records, not null.
                            return datum;
                        }
                        break;
                    case "C8TM":
                        break;
                    case "65TM":
                        double a;
                        double f;
                        // The semi-major axis a and the f value each take 16 columns, starting at
                        // column 4.
                        a = MyDoubleParse(str.substring(4, 20));
                        f = MyDoubleParse(str.substring(20, 36));
                        int idx = -1;
                        // Finds the first entry in tempPar.pEllipser with exactly the same a and
                        // f; its index becomes the local ellipsoid, and no match leaves that
                        // setting unchanged. The comparison is exact, so the text must parse to
                        // the same double as the table entry.
                        for (int i = 0; i < tempPar.pEllipser.length; i++)
                        {
                            if ((tempPar.pEllipser[i].getA() == a) && (tempPar.pEllipser[i].getF() - f) == 0)
                            {
                                idx = i;
                                break;
                            }
                        }
                        if (idx == -1)
                        {
                            break;
                        }
                        datum.setLocalEllips(idx);
                        break;
                    case "49TM":
                        // Type 1 selects convert model 0 and type 2 selects model 1. Other values
                        // leave the model as it was, but the parameters below are still stored.
                        int EllType = Integer.parseInt(str.substring(4, 5));
                        if (EllType == 1)
                        {
                            datum.setConvertModel(0);
                        }
                        else if (EllType == 2)
                        {
                            datum.setConvertModel(1);
                        }
                        //源椭球的旋转参数
                        double dWx = MyDoubleParse(str.substring(37, 53)) * 3600;
                        double dWy = MyDoubleParse(str.substring(53, 69)) * 3600;
                        double dWz = MyDoubleParse(str.substring(69, 85)) * 3600;

                        //平移
                        double dDx = MyDoubleParse(str.substring(85, 101));
                        double dDy = MyDoubleParse(str.substring(101, 117));
                        double dDz = MyDoubleParse(str.substring(117, 133));
                        //尺度
                        double dK = (MyDoubleParse(str.substring(133, 149)) - 1) * 1e6;
                        datum.SPs.setDX(dDx);
                        datum.SPs.setDY(dDy);
                        datum.SPs.setDZ(dDz);
                        datum.SPs.setsWX(dWx);
                        datum.SPs.setsWY(dWy);
                        datum.SPs.setsWZ(dWz);
                        datum.SPs.setK(dK);
                        break;
                    case "50TM":
                        // A plane transformation record holds the origin N0 and E0, two shifts, a
                        // rotation in degrees stored as radians, and a scale K. It also switches
                        // the plane model to TGO.
                        double N0 = MyDoubleParse(str.substring(4, 20));
                        double E0 = MyDoubleParse(str.substring(20, 36));
                        double Dx = MyDoubleParse(str.substring(36, 52));
                        double Dy = MyDoubleParse(str.substring(52, 68));
                        double dT = MyDoubleParse(str.substring(68, 84)) * Math.PI / 180.0;
                        double K = MyDoubleParse(str.substring(84, 100));
                        datum.setPaneModel(PaneEnum.TGO.getValue());
                        datum.TFPs.setDX(Dx);
                        datum.TFPs.setDY(Dy);
                        datum.TFPs.setK(K);
                        datum.TFPs.setT(dT);
                        datum.TFPs.setX0(N0);
                        datum.TFPs.setY0(E0);
                        break;
                    case "81TM":
                        // Only height type 1 is handled; other types leave the height model and
                        // its parameters unchanged.
                        int heightType = Integer.parseInt(str.substring(4, 5));
                        if (heightType == 1)
                        {
                            double dB0 = MyDoubleParse(str.substring(5, 21));
                            double dL0 = MyDoubleParse(str.substring(21, 37));
                            double dH0 = MyDoubleParse(str.substring(37, 53));
                            // Kb and Kl are scaled by 1e6, e.g. 0.000002 becomes 2.
                            double dKb = MyDoubleParse(str.substring(53, 69)) * 1e6;
                            double dKl = MyDoubleParse(str.substring(69, 85)) * 1e6;
                            datum.setHeightModel(HighEnum.TGO.getValue());
                            datum.THPs.setE0(dL0);
                            datum.THPs.setN0(dB0);
                            datum.THPs.setH0(dH0);
                            datum.THPs.setKb(dKb);
                            datum.THPs.setKl(dKl);
                        }
                        break;
                }
            }
            // Records are applied in file order, so a later record with the same tag overwrites
            // the values of an earlier one.
            fs.close();
            return datum;
        }
        
        catch (IOException | StringIndexOutOfBoundsException e)
        {
            e.printStackTrace();
            // null means the file could not be opened or read, or a record was too short, and any
            // values parsed before the error are discarded.
            return null;
        }
        finally
        {
            // Also runs after the early return and the normal return, where it closes the reader a
            // second time, which has no effect.
            closeQuietly(fs);
        }
    }

    //椭球信息读取
    public static ZHDEllipser[] ReadEllipses(String szEllipseFile, Boolean bChinese)
    {
		try
		{
			ArrayList<ZHDEllipser> ellipsoidsList = new ArrayList<ZHDEllipser>();
			// A missing file throws FileNotFoundException, which the outer catch turns into a null
			// result.
			BufferedReader sr = new BufferedReader(new FileReader(szEllipseFile));
			String temp;
			try
			{
				// The first line is treated as a header and discarded, so an empty file yields an
				// empty array.
				sr.readLine();
				while ((temp = sr.readLine()) != null)
				{
					// A line needs at least four terminated fields: Chinese name, other name, a
					// and f. A line whose selected name field is missing is skipped. A missing a or f parses
					// to 0.0. For example, "X,Y,6378000,300," gives a = 6378000.0 and f = 300.0.
					String szArray[] = new String[5];
					int nLength = temp.length();
					int jj = 0;
					int nLock = 0;
					// Scanning starts at index 1, so a comma in the first position stays inside
					// the first field. Text after the last separator is not stored, e.g.
					// "X,Y,6378000,300" yields three fields and f reads as 0.0.
					for (int ii = 1; ii < nLength; ii++)
					{
						if (temp.charAt(ii) == ',' || temp.charAt(ii) == '\r')
						{
							// At most five fields are kept; separators after the fifth are
							// ignored.
							if (jj >= szArray.length) break;
							szArray[jj++] = temp.substring(nLock, ii);
							nLock = ii + 1;
						}
					}

					// bChinese chooses whether field 0 or field 1 supplies the name.
					if (szArray[bChinese ? 0 : 1] == null)
					{
						continue;
					}
					ZHDEllipser tempellpsoid = new ZHDEllipser();
					if (bChinese)
					{
						tempellpsoid.setName(szArray[0].trim());
					}
					else
					{
						tempellpsoid.setName(szArray[1].trim());
					}
					// The catch in MyDoubleParse is what turns a null field into 0.0 instead of a
					// NullPointerException, so short lines still produce an entry.
					tempellpsoid.setA(MyDoubleParse(szArray[2]));
					tempellpsoid.setF(MyDoubleParse(szArray[3]));
					ellipsoidsList.add(tempellpsoid);
				}
			}
			finally
			{
				// The reader is closed even when reading throws, and the IOException then reaches
				// the outer catch.
				sr.close();
			}

			ZHDEllipser ellipsers[] = new ZHDEllipser[ellipsoidsList.size()];
			ZHDEllipser pEllipser[] = new ZHDEllipser[ellipsoidsList.size()];
			// The result holds new ZHDEllipser objects carrying only the name, A and F of the
			// parsed entries, in file order.
			for (int i = 0; i < pEllipser.length; i++)
			{
				pEllipser[i] = new ZHDEllipser();
				pEllipser[i].setName(ellipsoidsList.get(i).getName());
				pEllipser[i].setA(ellipsoidsList.get(i).getA());
				pEllipser[i].setF(ellipsoidsList.get(i).getF());
			}
			return pEllipser;

		}
                catch (IOException e)
		{
			e.printStackTrace();
			// Null means the file could not be opened or read; entries parsed before the error are
			// discarded.
			return null;
		}
    }
}
