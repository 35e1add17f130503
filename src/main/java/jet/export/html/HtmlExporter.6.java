package jet.export.html;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;

/**
 * The exporter for export the report into HTML
 *
 */
public class HtmlExporter extends AbstractExporter {
	int        barHeight = HtmlConstant.NavigatorBarHeight;
    protected String _filename;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected HtmlParameter _params;
    protected List _drillDownPagesOfCurrentPage = new ArrayList<>();
    protected int _currentProcessPageCount = 0;
    protected int _pageNum = 0;
    private CommEnumeration NavigatorBarHeight;
    ImageEngine addAll;
    int convertUnitToPixel = 0;
    boolean sectionFlag = false;
    boolean drawContainerFooter = false;
    Map drawDSContainerHeader = new HashMap<>();
    // width of the last exported table, reused as the width of sections
    int drawFirstButton = -1;
    // image name per template
    HashMap drawLastButton = new HashMap<>();
    // top border width per template
    Map drawNavigationHrefTag = new HashMap<>();
    // left border width per template
    Map drawNavigatorButton = new HashMap<>();
    // group value per drill-down key
    Map drawNextButton = new HashMap<>();
    HashMap drawObjectShadow = new HashMap<>();

    /**
     * Writes an absolutely positioned div holding a map, chart or picture image. The output order
     * is div, optional <a ...>, image, </a>, </div>, so the tags nest.
     */
    private void get(JRVisiableResult obj, Image image) throws IOException,
                                                                      JRStopEngineException {
        Rectangle rect = getPixelBounds(obj);
        // Positions are relative to the parent's border. For example, rect.x 100 with a parent
        // left border of 2 gives left:98px.
        int x = (int) rect.getX() - getAlt(obj);
        int y = getY(obj) - getAccesskeys(obj);
        int width = (int) rect.getWidth();
        int height = (int) rect.getHeight();
        int imageType = 0;
        String imageData = null;
        String usemap = null;
        if (obj instanceof DSMap) {
            usemap = ((DSMap) obj).getName();
            imageType = addAll.getImageType(obj, true);
        } else if (obj instanceof DSChartPlatform) {
            usemap = getAppletChartHtmlCodes(image);
            imageType = _params.getExportImageType();
        } else if (obj instanceof DSPicture) {
            imageData = getAnchor(obj, image);
            imageType = addAll.getImageType(obj, true);
        }
        // style class of the image
        String clsName = this._exportFileNameHeader(obj);

        int colIndex=drawPageNumber(obj);
			writeHtml(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;").
								append("left:").append(x).append("px;top:").
								append(y).append("px;height:").append(height).
								append("px;width:").append(width).append("px;z-index:").
								append(colIndex).append(";").
								append("\">").toString());

		// get the coordinates of the image in the object
        Rectangle imgRect=ExportUtil.getImagePos(obj);
        int imgX=convertUnitToPixel((int)imgRect.getX());
        int imgY=convertUnitToPixel((int)imgRect.getY());

		boolean isDrilledDown = false;
		if (obj instanceof DSPicture) {
			isDrilledDown = getCells(obj);
		}
		int pngW, pngH;
		// Maps and charts use the object's own bounds as the image size. Pictures use the size
		// reported by addAll instead.
		if (obj instanceof DSMap || obj instanceof DSChartPlatform) {
			pngW = width;
			pngH = height;
		} else {
			Dimension pngDim = addAll.getImageSize();
			pngW = (int) pngDim.getWidth();
			pngH = (int) pngDim.getHeight();
		}
		String pict_class = "class=\"" + clsName + "\"";
		String s_isMap = "";
		// The usemap attribute rides in the class string so the img points at the map named "#" +
		// usemap.
		if (usemap != null) {
			pict_class += " usemap=\"#" + usemap + "\"";
		}
		String allaltdesc = pict_class + getEveryLinePos(obj, "Alt");
		allaltdesc += this.getBottomBorder(obj);
		if (_params.isSect508Html()) { // support 508 sect
			allaltdesc += this.getEveryLinePos(obj, "LongDesc");
		}

		// Add support external style for image
		String style1 = s_isMap + this.getExportImageType(CCUtil.getStringPropertyByName(obj,
														"ExternalStyle"));
		getHreflangs();

		getColor(image, imgX, imgY, pngW, pngH, imageType, imageData, style1, null,
										allaltdesc);
		// Closes the anchor opened by getCells before the div is closed.
		if (isDrilledDown) {
			getHtmlBgColorTags();
			endLine();
			writeHtml("</a>");
		}

        getHtmlBgColorTags();
		endLine();
		writeHtml("</div>");
    }

	private int getAccesskeys(JRVisiableResult obj) {
     return this.getBytes((JRVisiableResult)obj.getParent());
   }

    private int getAlt(JRVisiableResult obj) {
        return this.getBytes((JRVisiableResult)obj.getParent());
    }

    /**
     * get the image name, cached per template unless the picture name is set by a formula
     * @param obj the object with <code>image</code>
     * @param image
     * @return the image name
     */
    private String getAnchor(JRVisiableResult obj, Image image) {
        // The image name is cached per template. A name set by a formula can change per record, so
        // it is never cached. Any other name found first for a template is reused for every later
        // object of that template.
        DSTemplatible template = obj.getTemplate();
        Object variable = (Object) drawLastButton.get(template);
        if (variable != null) {
            return variable.toString();
        }
        String exportImageType = getColorPropertyByName(image);
        if (!CCUtil.isChangeByFormularProperty(obj, "PictureName")) {
            drawLastButton.put(template, exportImageType);
        }
        return exportImageType;
    }

    /**
     * get the name of the chart image.
     * @param image the chart image
     * @return the image name
     */
    private String getAppletChartHtmlCodes(Image image) {
        return getColorPropertyByName(image);
    }

    /**
     * Containers without a positive width and height are skipped before anything is written.
     */
    void exportContainer(DSContainer container) throws IOException,
                                                              JRStopEngineException {
        if (container.getWidth() <= 0 || container.getHeight() <= 0) {
            return;
        }
        // ignore invisible objects
        if (!(container instanceof DSParagraph) && this.isInvisibleObj(container)) {
            return;
        }

        // The shadow is written before the container's own header. Sections get one only when
        // sectionFlag is set.
        if (!(container instanceof DSSection) ||
            (container instanceof DSSection && sectionFlag)) {
            // draw object's shadow.
            drawObjectShadow(container);
        }

        // draw the bounds of container object.
		drawDSContainerHeader(container);

        if (container instanceof DSMultiValueContainer) {
            exportRender(((DSMultiValueContainer) container).getRender(),
                        container);
        }
        else if (container instanceof DSSubReport) {
            writeChildren(sortElements(container.getChildren()));
        }
        // process the section object.
        else if (container instanceof DSSection) {
            getAppletProperties((DSSection) container);
            // With sectionFlag unset, children are written last to first, so [a, b, c] is written
            // as c, b, a. With it set, the section's children are not written here.
            if (!sectionFlag) {
                List list = container.getChildren();
                int len = list.size();
                if (len > 1) {
                    // export the children in reverse order
                    ArrayList old = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        old.add(list.get(len - i - 1));
                    }
                    list = old;
                }
                writeChildren(list);
            }
        } else {
            writeChildren(container.getChildren());
        }
      endLine();

      // The footer closes what drawDSContainerHeader opened.
      drawContainerFooter();

    }

    /**
     * Write a named anchor for the section.
     * @param section
     * @throws IOException
     */
    private void getAppletProperties(DSSection section) throws IOException {

        String bgColor = getBgColor(section);
        endLine();
        writeHtml("<a name=\"" + bgColor + "\" id=\"" + bgColor + "\"></a>");
    }

    private String getBgColor(DSSection section) {
        return   HtmlUtil.HTMLEncode(this.getFullGroupValue(section, ""));
    }

    // an object without positive width and height is invisible
    protected boolean isInvisibleObj(JRVisiableResult ele) {
        if (ele.getWidth() > 0 && ele.getHeight() > 0) {
            return false;
        }
        return true;
    }

	// draw container object's shadow.
    protected void drawObjectShadow(JRVisiableResult ele) throws IOException {
        if (this.getBooleanPropertyByName(ele)) {

            int shadowOffset = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
            String extStyle = null;

            Rectangle rect = getPixelBounds(ele);
            ExpRect pr = new ExpRect((int) rect.getX() + shadowOffset,
                                      getY(ele) + shadowOffset,
                                      (int) rect.getWidth() -
                                      shadowOffset,
                                      (int) rect.getHeight() -
                                      shadowOffset);

            if (this._currentProcessPageCount(pr)) {
                return;
            }

			String property = "ShadowColor";
			Color shadowcolor = this.getLinkCondition(ele, property);
            // A formula-driven shadow color is also written as an inline border-color style, on
            // top of the borders set on pr.
            if (CCUtil.isChangeByFormularProperty(ele, property)) {
                extStyle =
                        "border-right-color:#" +
                        HtmlUtil.getColorString(shadowcolor) +
                        ";border-bottom-color:#" +
                        HtmlUtil.getColorString(shadowcolor) +
                        ";";
            }
            pr.setRightBorder(shadowOffset, shadowcolor, 1);
            pr.setBottomBorder(shadowOffset, shadowcolor, 1);
            // The "s" prefix gives the shadow a class name distinct from the object's own.
            _filename("s" + this._exportFileNameHeader(ele), pr, extStyle, null, null, false);

            getComm();
            endLine();
        }
    }

    /**
     * The shadow shows only when the template defines Shadow, the value is a true Boolean and
     * getLinkComm accepts it. Without the template property the value is never read.
     */
    private boolean getBooleanPropertyByName(JRVisiableResult ele) {
        Propertiable propFormula = (Propertiable) ele.getTemplate().getProperties().get("Shadow");
		boolean showShadow = (propFormula != null ? ((Boolean) ele.getPropertyByName("Shadow").getObject())
        .booleanValue()
                : false);
        if (showShadow && this.getLinkComm(ele, "Shadow")) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Builds the attribute text. Pictures get Title; other non-containers get ExternalDir and
	 * ExternalTitle, except rank-rendered fields; multi-value containers get ExternalTitle; all
	 * get ExternalID and Lang.
	 */
	String getBottomBorder(JRObjectResult obj) {

        StringBuffer allaltdesc = new StringBuffer();
        if (!(obj instanceof DSContainer)) {
            if (obj instanceof DSPicture) {
                allaltdesc.append(this.getEveryLinePos(obj, "Title"));
            } else {
                allaltdesc.append(this.getEveryLinePos(obj, "ExternalDir"));
                boolean isRank = false;
                if (obj instanceof DSField) {
                    DSField field = (DSField) obj;
                    Render render = (Render) field.getRender();
                    if (render instanceof RenderRank) {
                        isRank = true;
                    }
                }
                //need not add an ExternalTitle for a rank field
                if (!isRank) {
                    allaltdesc.append(this.getEveryLinePos(obj, "ExternalTitle"));
                }
            }

        }
        if (obj instanceof DSMultiValueContainer) {
            allaltdesc.append(this.getEveryLinePos(obj, "ExternalTitle"));
        }
        allaltdesc.append(this.getEveryLinePos(obj, "ExternalID"));
        allaltdesc.append(this.getEveryLinePos(obj, "Lang"));

        return allaltdesc.toString();
    }

    protected void drawDSContainerHeader(DSContainer obj) throws IOException {
        String style = "";
        ExpRect exprect = new ExpRect();
        style = getBounds(obj, exprect, true, true);
        String allaltdesc = getBottomBorder(obj);
        String extStyle1=this.getExportImageType(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
	       String style1= style+extStyle1;
        // Paragraph text is allowed to overflow its box instead of being clipped.
        if (obj instanceof DSParagraph) {
        	String overf=style1+"overflow:visible;";
            _filename(this._exportFileNameHeader(obj), exprect, overf, null,
				     allaltdesc, false);
        } else {
            // A section without sectionFlag is written with no class name.
            if ((obj instanceof DSSection) && !this.sectionFlag) {
                this._filename(null, exprect, style1, null, allaltdesc, false);
            } else {
    	    	_exportPath(this._exportFileNameHeader(obj),
						exprect, style1, null, allaltdesc);
            }
        }
    }

    protected Rectangle getPixelBounds(JRVisiableResult ele) {
        return ele.getBounds();
    }

    /**
     * Computes the clip rectangle relative to the parent's left and top borders and shrinks it by
     * the shadow width. For example, bounds (50, y, 200, 40) with parent borders of 1 and 2 and
     * shadow 3 give x 49, y getY-2, width 197 and height 37.
     */
    private String getBounds(JRVisiableResult obj, ExpRect clip,
                             boolean isbg, boolean isGra) {
        String tableBg = null;
        int drawLastButtonV = 0;
        int drawLastButtonH = 0;
        int vMargin = 0;
        int hMargin = 0;
        if (obj.getParent() instanceof JRVisiableResult) {
            JRVisiableResult ele = (JRVisiableResult) obj.getParent();
            drawLastButtonV = this.getBytes(ele);
            drawLastButtonH = this.getBrowserType(ele);
        }
        // leave room for the shadow
        int offset = 0;
        if (getBooleanPropertyByName(obj)) {
            offset = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
        }

        Rectangle rect = getPixelBounds(obj);

        int imgX = (int) rect.getX() - drawLastButtonV;
        int imgY = getY(obj) - drawLastButtonH;

        // Cross-table cells in table or section 508 mode are also placed relative to the grid
        // background.
        if (obj instanceof DSCTField && (_params.isUseHtmlTable() || _params.isSect508Html()) ) {//for cross table export html table
        	Rectangle crossRect = ((DSCTField)obj).getParentGridInfo().bgRect.getBounds();
        	imgX -=  convertUnitToPixel((int) crossRect.getX());
        	imgY -=  convertUnitToPixel((int) crossRect.getY());
        }

        int imgH = (int) rect.getHeight() - offset;
        int imgW = 0;
        // a section takes the width of the last exported table.
        if (obj instanceof DSSection) {
            if (drawFirstButton != -1) {
                imgW = drawFirstButton;
            } else {
                imgW = (int) rect.getWidth() - offset;
            }
        } else {
            imgW = (int) rect.getWidth() - offset;
        }
        clip.setRect(imgX, imgY, imgW, imgH);

		// remember the width of the table for the following sections.
		if (obj instanceof DSTable) {
			drawFirstButton = (int) rect.getWidth() - offset;
        }

        // A formula-driven background can differ per record, so it goes into the returned style
        // text; a fixed one is set on clip. When both flags are false the result is null.
        if (isbg) { // object has background.
            Color bcolor = getLinkCondition(obj, "Background");
            if (CCUtil.isChangeByFormularProperty(obj, "Background")) {
                // use background tag
                tableBg = HtmlUtil.getHtmlBgColorTags(bcolor);
            } else {
                clip.setBgColor(bcolor);
            }
        }
        if (isGra) { // object has graphics.
            if (tableBg == null) {
                tableBg = getGraphics(obj, clip).toString();
            } else {
                tableBg += getGraphics(obj, clip);
            }
        }

        return tableBg;
    }

    /**
     * Top border width is computed from the first object of each template and cached. The first
     * border style counts as no border and gives 0. A null object gives 0.
     */
    private int getBrowserType(JRVisiableResult obj) {
        // top border width of the object
        int i = 0;
        if (obj != null) {
            DSTemplatible temp = obj.getTemplate();
            if (drawNavigationHrefTag.get(temp) == null) {
                ExpRect a = new ExpRect();
                getGraphics(obj, a);
                if (!a.getTopBorder().getLineStyle().equals(ExpLineStyle.
                        borderStyle[0])) {
                    i = a.getTopBorder().getLineWidth();
                } else {
                    i = 0;
                }
                drawNavigationHrefTag.put(temp, new Integer(i));
            } else {
                i = ((Integer) drawNavigationHrefTag.get(temp)).intValue();
            }
        }
        return i;
    }

    /**
     * Left border width, cached per template the same way as the top border width.
     */
    private int getBytes(JRVisiableResult ele) {
        // left border width of the object
        int leftBorderWidth = 0;
        if (ele != null) {

            DSTemplatible ttm = ele.getTemplate();
            if (drawNavigatorButton.get(ttm) == null) {
                ExpRect b = new ExpRect();
                getGraphics(ele, b);
                if (!b.getLeftBorder().getLineStyle().equals(ExpLineStyle.
                        borderStyle[0])) {
                    leftBorderWidth = b.getLeftBorder().getLineWidth();
                } else {
                    leftBorderWidth = 0;
                }
                drawNavigatorButton.put(ttm, new Integer(leftBorderWidth));
            } else {
                leftBorderWidth = ( (Integer) drawNavigatorButton.get(ttm)).
                        intValue();
            }
        }
        return leftBorderWidth;
    }

    /**
     * getCells is tried first and getCell only when it wrote nothing, so at most one opening
     * anchor is written. A true result means the caller must close it with </a>.
     */
    private boolean getCategoryNames(DSField field) throws JRStopEngineException,
            IOException {
        if (this.getCells(field)) {
            return true;
        }
        if (this.getCell(field)) {
            return true;
        }
        return false;
    }

    /**
     * Write the opening link tag to the drill-down page of the field's section.
     * @param field
     * @return true if the link tag was written
     * @throws JRStopEngineException
     * @throws IOException
     */
    private boolean getCell(DSField field) throws JRStopEngineException,
            IOException {
        // A link is written only when drill-down files are included, GotoDetail is true, the
        // section exists, its object type is 0x203 or 0x206, getImageRankTitle accepts the field
        // and _pageNum is not -1.
        DSSection section = field.getSection();

        boolean retVal = false;

        if (_params.isIncludeDrillDownFile() &&
            CCUtil.getBooleanPropertyByName(field, "GotoDetail") &&
            section != null) {
            if ((section.getObjectType() == 0x203 ||
                section.getObjectType() == 0x206) && getImageRankTitle(field)
                && _pageNum != -1) {
                DrillDownPage drillDownPage;

                String groupValue;
                // Drill-down key from sub index, page number, record index and template index; for
                // example 0, 3, 12 and 5 give "0_3_12_5". The group value is computed once per key
                // and reused after that.
                String pnStr =
                        section.getDataStream().getSubIndex() + "_" +
                        _pageNum + "_" + section.getRecordIndex() + "_" +
                        section.getTemplateIndex();

                if (drawNextButton.get(pnStr) == null) {
                    groupValue = getFullGroupValue(section, getLineStyle(0));
                    drawNextButton.put(pnStr, groupValue);
                } else {
                    groupValue = String.valueOf(drawNextButton.get(pnStr));
                }

                // Escaping happens after the cache lookup, so drawNextButton keeps the unescaped
                // group values.
                groupValue = HtmlUtil.escapeFileName(groupValue);

                DSPage page = _commu.getDrillDownPage(section.getDataStream().
                        getSubIndex(), _pageNum, section.getRecordIndex(),
                        section.getTemplateIndex(),
                        ((Integer) section.getTemplate().getPropertyByName("BranchIdx").getObject()).
                        intValue(), section);

                drillDownPage = new DrillDownPage(page,
                        getInstName(groupValue), _pageNum, groupValue);

                // The named anchor comes before the link. The link tag is left open so getChildren
                // can add attributes, and ">" closes it here. The caller writes the matching </a>.
                writeHtml("<a name=\"" + drillDownPage.name +
                                        "\"/>");
                this.writeHtml("<a href=\"" + getDrillDetailUrl(drillDownPage) + "\" ");

                this.getChildren(field);

                writeHtml(">");


                // Every written link adds an entry, so the same section linked from two fields is
                // listed twice.
                _drillDownPagesOfCurrentPage.add(drillDownPage);

                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * The constructor takes (page, url, pageNum, name), which is not the field order. getCell
     * passes getInstName(groupValue) as url and the escaped group value as name.
     */
    class DrillDownPage {
        DSPage page;
        String name;
        String url;
        int pageNum;

        DrillDownPage(DSPage page, String url, int pageNum, String name) {
            this.page = page;
            this.url = url;
            this.pageNum = pageNum;
            this.name = name;
        }

    }

    protected String getDrillDetailUrl(DrillDownPage page) {
        return page.url;
    }

    /**
     * Writes an opening <a ...> and returns true when the object links somewhere. A missing
     * EnableHyperlinkOnHTML property counts as enabled. Without a NavigatorBarHeight enumeration
     * no link is written.
     */
    private boolean getCells(JRVisiableResult obj) throws
            JRStopEngineException, IOException {
        boolean enableHyperLink = true;
        if (obj.getPropertyByName("EnableHyperlinkOnHTML") != null) {
            enableHyperLink = ( (Boolean) obj.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
        }
        boolean isDrillDowned = false;
		if (enableHyperLink) {
			int htmlFileNameIdx = -1;

			if (this.NavigatorBarHeight != null) {
                htmlFileNameIdx = getImageSize(this.NavigatorBarHeight.
                        getCurrentCommunicator(), obj);
			}

			if (htmlFileNameIdx != -1) {
                // Single-file export links to an anchor in the same document. Multi-file export
                // links through getHtmlDrilldownMap.
                if (!_params.IsExportToMultiFiles()) {
                   writeHtml(new StringBuffer().append("<a href=\"#").
                        append(getHtmlFileNameHeader(htmlFileNameIdx)).
									append("\"").toString());

				} else {
                    writeHtml(new StringBuffer().append("<a ").append("href=\"").
                           append(getHtmlDrilldownMap(htmlFileNameIdx)).
                           append("\"").toString());
                }
                isDrillDowned = true;
			} else if (obj.getLinkComm() == -1) {
				String linkUrl = null;
                if (this.NavigatorBarHeight != null) {
                    linkUrl = this.NavigatorBarHeight.getCurrentCommunicator().getLinkedInfo(obj.getLinkCondition());
				}
				if (linkUrl != null) {
					// If encoding fails, the error goes to each listener and the URL is still
					// written as it was before encoding.
					try {
						linkUrl = HtmlUtil.I(linkUrl);
					} catch (UnsupportedEncodingException e) {
						if (this.listeners != null) {
							for (int i = 0; i < this.listeners.length; i++) {
								this.listeners[i].noteError(Thread.currentThread()
																,e ,1, "");
							}
						}
					}
                    writeHtml(new StringBuffer().append("<a").
                            append(" href=\"").append(linkUrl).append("\"").
							append(" target=\"").
							append(HtmlConstant.LINKTAGET[CCUtil.
												getIntPropertyByName(obj,
								"LinkURLTargetFrame")]).
										append("\"").toString());
					isDrillDowned = true;
				}
			}
            // The tag stays open until the extra attributes from getChildren are written.
            if (isDrillDowned) {
				getChildren(obj);

				writeHtml(">");
			}
		}

        return isDrillDowned;
    }

    private void getChildren(JRVisiableResult obj) throws IOException {
        String addproperty = getClass(obj);
        this.writeHtml(addproperty);
    }

    /**
     * Fields, areas and pictures use the External* attribute names, and other objects the plain
     * ones. HrefLang always comes first.
     */
    private String getClass(JRVisiableResult obj) {
        StringBuffer HTMLCode = new StringBuffer(100);
        String availableLanguage = this.getEveryLinePos(obj, "HrefLang");
        HTMLCode.append(availableLanguage);
        if ( (obj instanceof DSField) || (obj instanceof DSArea) ||
            (obj instanceof DSPicture)) {
            HTMLCode.append(this.getEveryLinePos(obj, "ExternalTitle"));
            HTMLCode.append(this.getEveryLinePos(obj, "ExternalAccessKey"));
            HTMLCode.append(this.getEveryLinePos(obj, "ExternalTabIndex"));
        } else {
            HTMLCode.append(this.getEveryLinePos(obj, "Title"));
            HTMLCode.append(this.getEveryLinePos(obj, "Accesskey"));
            String index = this.getEveryLinePos(obj, "TabIndex");
            HTMLCode.append(index);
        }
        return HTMLCode.toString();
    }

    protected void exportRender(Render render,
                                 JRVisiableResult ele) throws IOException,
            JRStopEngineException {
        if (render instanceof RenderText) {
            RenderText rt = (RenderText) render;
            getColSpan(rt, ele);

        } else {
            getColDesc(render, ele);
        }
    }

    private void getColDesc(Render render,
                           JRVisiableResult ele) throws IOException,
            JRStopEngineException {
        Image image = render.getImage();
        if (image == null) {
            return;
        }
        // An image with no width or height is skipped before any link is opened.
        if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
            return;
        }
        boolean isDrilledDown = false;
        if (ele instanceof DSField) {
            isDrilledDown = this.getCategoryNames((DSField) ele);
        }

        int imageType = addAll.getImageType(ele, true);
        boolean changeSize = true; // autoshrink image
        // Image type 0 turns off shrinking of the image.
        if (imageType == 0) {
            changeSize = false;
        }
        Image pngimg = addAll.getImage(changeSize, true, render);

        if (pngimg == null) {
            return;
        }
        Rectangle rect = render.getBounds();

        Dimension pngDim = addAll.getImageSize();
        String tableBg = "";
        String allaltdesc = getBottomBorder(ele);
        // Rank renders take alt and title from the render itself. Null or empty values add no
        // attribute.
        if (render instanceof RenderRank) {
            String altProperty = render.getAlt();
            if (altProperty != null && !altProperty.equalsIgnoreCase("")) {
                allaltdesc += " alt=\"" + altProperty + "\"";
            }
            String title = ( (RenderRank) render).getImageRankTitle();
            if (title != null && !title.equalsIgnoreCase("")) {
                allaltdesc += " title=\"" + title + "\"";
            }
        } else {
            String alt = this.getEveryLinePos(ele, "Alt");
            allaltdesc += alt;
        }

        if (_params.isSect508Html()) { // support 508 sect
            String longDesc = this.getEveryLinePos(ele, "LongDesc");
            allaltdesc += longDesc;
        }

        // Add support external style for image
        String style1 = tableBg + this.getExportImageType(CCUtil.getStringPropertyByName(ele,
                "ExternalStyle"));
        // The image is placed relative to the parent's left and top border widths.
        getColor(pngimg, (int) rect.getX() - getBytes(render.getParent()),
							(int) rect.getY() - getBrowserType(render.getParent()),
							(int) pngDim.getWidth(), (int) pngDim.getHeight(),
										imageType, null, style1, null,
							allaltdesc);
		if (isDrilledDown) {
			this.writeHtml("</a>");
        }
    }

}
