/*
 * Turns one report page into Excel row and column keys. It walks the page's exportable objects,
 * recursing through nested containers with a stack of accumulated offsets. Each object becomes a
 * vertical key (y, height) and a horizontal key (x, width) built by ExcelToolkit.createKey, stored
 * in printableObjects. Most kinds also register their top and bottom edges as row cut points with
 * counts. Shapes are only collected during the walk; splitDSShapes keys them at the end, after
 * adjusting them by the y ranges recorded in alternations. calculate must follow makeTemplate: it
 * hands the gathered state to an ExcelLayoutManager and reads back the row template, image
 * template and row heights.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public class ExcelRowTemplateMaker
{
	/**
	 * The base Offset(0,0) stays at the bottom. Each SearchContainer call pushes an offset built
	 * from the current top and pops it on every exit. The add methods read the top offset to turn
	 * container-relative coordinates into page coordinates.
	 */
	private Stack offsetStack;		// 支持嵌套容器
	private boolean searchContainer;
	
	private Spliter spliter;
	/**
	 * Together with rowImageTemplate, null until calculate runs with printable objects, and null
	 * again after clear.
	 */
	private LongKeyHashtable rowTemplate;
	private LongKeyHashtable rowImageTemplate;
	private ArrayList usedKeys;
	/**
	 * Empty until calculate finds printable objects; calculate returns its length, so 0 means no
	 * rows.
	 */
	private int[] rowHeights = new int[0];
	private IntArrayList pixelKeys; // 记录行切割点(可以不连续)
	/**
	 * Stays Integer.MAX_VALUE until registerKeys sees a height.
	 */
	private int minHeight = Integer.MAX_VALUE; // 记录最小的高度,用于进一步细分行
	/**
	 * Maps each cut point to the number of object edges that fall on it; maxCount holds the
	 * largest of those counts.
	 */
	private IntHashtable keyCounts;
	private int maxCount;
	private float scale;
	/**
	 * Each entry is Object[]{object, long[]{verticalKey, horizontalKey}}.
	 */
	private ArrayList printableObjects;
	//===================================
	// alternation相关定义
	private ArrayList alternations;	
	/**
	 * Rectangles here already include the container offset but not splitOffset; splitDSShapes
	 * corrects them using alternations.
	 */
	private Hashtable shapeBounds;	// [DSShape, Rectangle]
	// 每遍历完一个container都增加一个split，用于记录split前和split后的位置
	private int splitOffset;		// 用于记录前面的container的split所影响到的偏移s
	
	/**
	 * Used only to read picture sizes in walkResult.
	 */
	private ImageEngine imageEngine = new ImageEngine();
	
	/**
	 * scale is left at 0.0f here, so scaleKey returns 0 whatever minHeight is.
	 */
	public ExcelRowTemplateMaker(boolean searchContainer)
	{
		this.searchContainer = searchContainer;
		offsetStack = new Stack();
		offsetStack.push(new Offset(0, 0));
		
		pixelKeys = new IntArrayList();
		keyCounts = new IntHashtable();
		printableObjects = new ArrayList();

		alternations = new ArrayList();
		shapeBounds = new Hashtable();
		usedKeys = new ArrayList();
		splitOffset = 0;
	}
	
	public ExcelRowTemplateMaker(boolean searchContainer, float scale)
	{
		this.searchContainer = searchContainer;
		offsetStack = new Stack();
		offsetStack.push(new Offset(0, 0));
		
		pixelKeys = new IntArrayList();
		keyCounts = new IntHashtable();
		printableObjects = new ArrayList();

		alternations = new ArrayList();
		shapeBounds = new Hashtable();
		usedKeys = new ArrayList();
		splitOffset = 0;
		this.scale = scale;
	}

	public LongKeyHashtable getRowTemplate()
	{
		return rowTemplate;
	}

	public int[] getRowHeights()
	{
		return rowHeights;
	}
	
	public ArrayList getPrintableObjects()
	{
		return printableObjects;
	}

	public LongKeyHashtable getRowImageTemplate()
	{
		return rowImageTemplate;
	}

	/**
	 * 生成模板
	 *
	 * @param page DSPage
	 */
	public void makeTemplate(DSPage page)
	{
		// Resets all state, so one instance can be reused page after page.
		clear();
		Rectangle rectPage = page.getPageArea();
		for (int k = 0; k < page.size(); k++)
		{
			// The type tests below apply to the unwrapped object, not to the page entry.
			JRObjectResult obj = ExportUtil.getRealObject((JRObjectResult) page.getObject(k));
			if (ExcelToolkit.isExport(obj, searchContainer))
			{
				if (obj instanceof DSContainer)
					SearchContainer((DSContainer) obj, 0, rectPage);
				else if (obj instanceof DSShape)
				{
					// Top-level shapes use the page area as their parent bound; the offset stack
					// holds only the base offset at this point.
					Rectangle rect = DSShapeLocater.getShapeBound((DSShape) obj, rectPage);
					if (rect != null)
						shapeBounds.put(obj, rect);
				}
			}
		}

		// Must run after the whole walk, because the adjustment needs every alternation.
		splitDSShapes();
	}

	/**
	 * 对于模板中的各个元素，生成行模板和行高数组
	 * @return int 全部的行数
	 */
	public int calculate()
	{
		// With nothing printable the layout manager is skipped and rowHeights keeps the empty
		// array from clear, so 0 is returned.
		if (printableObjects.size() != 0)
		{
			ExcelLayoutManager layoutManager = ExcelLayoutManager.getInstance(1);
			layoutManager.setParameter(pixelKeys, usedKeys, spliter, keyCounts, maxCount, scaleKey(scale));
			layoutManager.calculate();

			// 获取相应的结果
			rowTemplate = layoutManager.getTemplate();
			rowImageTemplate = layoutManager.getImageTemplate();
			rowHeights = layoutManager.getAlternation();
		}

		return rowHeights.length;
	}

	public void SearchContainer(DSContainer container, int parentY, Rectangle parent)
	{
		// The pushed offset adds this container's x and ExcelToolkit.getY(container, parentY) to
		// the enclosing offset.
		offsetStack.push(new Offset((Offset) offsetStack.peek(), container
				.getX(), ExcelToolkit.getY(container, parentY)));
		// A multi-value container becomes a single cell from its render; its children are not
		// walked.
		if ((container instanceof DSMultiValueContainer))
		{
			DSMultiValueContainer multiValueContainer = (DSMultiValueContainer) container;
			addRender(multiValueContainer.getRender());
			offsetStack.pop();
			return;
		}
		
		// 子对象的顶部绝对y坐标 (相对于container的顶部 + 所有之前的container的split所造成的偏移量)
		int y = container.getStartYPos();
		Vector v = container.getChildren();
		Object maxSplitKey = null;
		int maxEndSplitY = 0; // 直接跟随本container的split产生的最大偏移y
		int maxEndSubReportY = 0; // 直接跟随本container的subreport产生的最大偏移y
		for (int i = 0; i < v.size(); i++)
		{
			int endSplitY = 0;
			int endSubReportY = 0;
			JRObjectResult child = (JRObjectResult) v.elementAt(i);
			child = ExportUtil.getRealObject(child);
			
			int type = child.getObjectType();
			if (ExcelToolkit.isExport(child, searchContainer))
			{
				// The order of these tests matters. A type with bit 0x40 is handled only when it
				// equals 71 (0x47), and is otherwise skipped without reaching the later branches.
				if ((type & 0x40) == 0x40)   
				{
					if(type == 71){
						DSChartPlatform platform = (DSChartPlatform) child;
						walkResult(platform, y, splitOffset);
					}
	            }
				else if (child instanceof DSParagraphText){
					addParagraph((JRVisiableResult) child, y, splitOffset);
				}
				else if ((type & 0x80) == 0x80 || child instanceof DSMap)
				{
					// walkResult only adds the vertical key to usedKeys; it adds no cut points and
					// no spliter pair.
					walkResult((JRVisiableResult) child, y, splitOffset);
				}
				else if ((type & 0x100) == 0x100)
				{
					DSField field = (DSField) child;
					// 0x101 also requires bit 0x1. Fields without that bit are kept only when
					// getStartLine() is not -1; all others are dropped.
					if ((type & 0x101) == 0x101)
					{
						addField(field, y, splitOffset);
					}
					else if (field.getStartLine() != -1)
					{
						addField(field, y, splitOffset);
					}
				}
				else if (type == 4096)
				{
					addVisible((JRVisiableResult) child, y, splitOffset);
				}
				else if (child instanceof DSShape)
					putShapeBound((DSShape) child, parent);
				else if (child instanceof DSContainer)
				{
					// A split container is recorded as one cell and its children are not walked.
					if (ExcelToolkit.isSplit((DSContainer) child))
					{
						endSplitY = addSplitContainer((DSContainer) child, y, splitOffset);

						Offset offset = (Offset) offsetStack.peek();
						// 记录subreport的endy
						endSubReportY = ExcelToolkit.getY((DSSubReport) child, y) + offset.dy + ((DSSubReport) child)
								.getHeight();
						// Clamped to the enclosing container's height.
						if (endSubReportY > container.getHeight())	// 用container截断子报表
							endSubReportY = container.getHeight();
					}
					else{
						SearchContainer((DSContainer) child, y, parent);
					}
				}
			}

			// Only the largest ends among all children count toward the adjustment below.
			if (endSplitY > maxEndSplitY)
			{
				maxEndSplitY = endSplitY;
			}
			if (endSubReportY > maxEndSubReportY)
			{
				maxEndSubReportY = endSubReportY;
			}
		}
		
		// Example: if maxEndSplitY is 3000 and maxEndSubReportY is 5000, splitOffset drops by 2000
		// and key(3000, 5000) is recorded. Objects walked afterwards are then placed 2000 units
		// higher.
		if(maxEndSplitY < maxEndSubReportY)	// 假如split引起的偏移小于subreport引起的，
		{
			splitOffset += (maxEndSplitY - maxEndSubReportY);
			alternations.add(new Long(ExcelToolkit.createKey(maxEndSplitY, maxEndSubReportY)));	
		}

		// Matches the push at the start of the method.
		offsetStack.pop();
	}

	/**
	 * Registers the split container as a single cell. x comes from the "X" property and the size
	 * from getContainerWH. The return value is the container's bottom clipped to its parent's
	 * height plus dy, without splitY. Example: getY 500, height 2000, parent height 2200 gives
	 * min(2500, 2200) + dy = 2200 + dy.
	 */
	private int addSplitContainer(DSContainer container, int parentY, int splitY)
	{
		Offset v = (Offset) offsetStack.peek();
		int x = (int) (CCUtil.getIntPropertyByName(container, "X") + v.dx);
		int y = (int) (ExcelToolkit.getY(container, parentY) + v.dy + splitY);
		int[] temp = ExcelToolkit.getContainerWH(container);
		int width = temp[0];
		int height = temp[1];

		long k1 = ExcelToolkit.createKey(y, height);
		long k2 = ExcelToolkit.createKey(x, width);
		registerKeys(y, height);
		spliter.addPair(k1);
		printableObjects.add(new Object[]
				{
						container,
						new long[]
								{
										k1,
										k2
						}
				});
		DSContainer parent = (DSContainer) container.getParent();
		int h = parent.getHeight();
		int maxY = Math.min(container.getY() + height, h);
		return maxY + v.dy;
	}

	private void walkResult(JRVisiableResult r, int parentY, int splitY)
	{
		Offset v = (Offset) offsetStack.peek();
		int y = (int) (ExcelToolkit.getY(r, parentY) + v.dy + splitY);
		int x = (int) (r.getX() + v.dx);
		int width, height;
		// A picture is sized from its actual image, converted from pixels to units. If no size is
		// available, nothing is recorded.
		if (r instanceof DSPicture)
		{
			DSPicture p = (DSPicture) r;
			Dimension size = imageEngine.getImageSize(p);
			if (size == null)
				return;
			width = Unit.convertPixelToUnit(size.width);
			height = Unit.convertPixelToUnit(size.height);
		}
		else
		{
			width = (int) r.getWidth();
			height = (int) r.getHeight();
		}

		long k1 = ExcelToolkit.createKey(y, height);
		long k2 = ExcelToolkit.createKey(x, width);
		// The contains check keeps usedKeys free of duplicates.
		if (!usedKeys.contains(new Long(k1)))
		{
			usedKeys.add(new Long(k1));
		}
		printableObjects.add(new Object[]
				{
						r,
						new long[]
								{
										k1,
										k2
						}
				});
	}

	/**
	 * Render coordinates are used as given plus the offset, with no getY adjustment and no
	 * splitOffset.
	 */
	private void addRender(Render render)
	{
		Offset offset = (Offset) offsetStack.peek();
		int y = render.getY() + offset.dy;
		int x = render.getX() + offset.dx;
		int width = render.getWidth();
		int height = render.getHeight();

		long k1 = ExcelToolkit.createKey(y, height);
		long k2 = ExcelToolkit.createKey(x, width);
		registerKeys(y, height);
		spliter.addPair(k1);
		printableObjects.add(new Object[]
				{
						render,
						new long[]
								{
										k1,
										k2
						}
				});
	}

	/**
	 * Stores the shape's bound shifted by the current container offset.
	 */
	private void putShapeBound(DSShape shape, Rectangle parent)
	{
		Offset offset = (Offset) offsetStack.peek();

		// get start point && end point
		Rectangle rect = DSShapeLocater.getShapeBound(shape, parent);
		if (rect != null)
		{
			int top = (int) rect.getY() + offset.dy;
			int bottom = (int) rect.getHeight() + top;
			int left = (int) rect.getX() + offset.dx;
			int right = (int) rect.getWidth() + left;
			Rectangle temp = new Rectangle(left, top, right - left, bottom - top);
			shapeBounds.put(shape, temp);
		}
	}

	/**
	 * Records the paragraph as a single cell and registers its edges, like addVisible.
	 */
	private void addParagraph(JRVisiableResult r, int parentY, int splitY)
	{
		Offset v = (Offset) offsetStack.peek();
		int x = (int) (r.getX() + v.dx);
		int y = (int) (ExcelToolkit.getY(r, parentY) + v.dy + splitY);
		int height = (int) r.getHeight();
		int width = (int) r.getWidth();
		long k1 = 0, k2 = 0;
			k1 = ExcelToolkit.createKey(y, height);
			k2 = ExcelToolkit.createKey(x, width);
			registerKeys(y, height);

		spliter.addPair(k1);
		printableObjects.add(new Object[]
				{
						r,
						new long[]
								{
										k1,
										k2
						}
				});
	}

	/**
	 * Adds the field as a cell. For image, image-button, rank and check-box renders, it also adds
	 * the render's bounds, converted from pixels and placed relative to the field's x and y. That
	 * second entry only goes into usedKeys and adds no cut points.
	 */
	private void addField(DSField f, int parentY, int splitY)
	{
		Offset v = (Offset) offsetStack.peek();
		Render render = f.getRender();

		int x = f.getX() + v.dx;
		int y = ExcelToolkit.getY(f, parentY) + v.dy + splitY;
		int height = f.getHeight();
		int width = f.getWidth();

			long k1 = ExcelToolkit.createKey(y, height);
			long k2 = ExcelToolkit.createKey(x, width);
			registerKeys(y, height);
			spliter.addPair(k1);
			printableObjects.add(new Object[]
					{
							f,
							new long[]
									{
											k1,
											k2
							}
					});

		if (render instanceof RenderImage
				|| render instanceof RenderImageButton
				|| render instanceof RenderRank
				|| render instanceof RenderCheckBox)
		{
			Render r = (Render) render;
			Rectangle rect = r.getBounds();
			if (rect != null)
			{
				int iWidth = Unit.convertPixelToUnit(rect.width);
				int iHeight = Unit.convertPixelToUnit(rect.height);
				int iX = x + Unit.convertPixelToUnit(rect.x);
				int iY = y + Unit.convertPixelToUnit(rect.y);

				long k3 = ExcelToolkit.createKey(iY, iHeight);
				long k4 = ExcelToolkit.createKey(iX, iWidth);
				if (!usedKeys.contains(new Long(k3)))
					usedKeys.add(new Long(k3));
				printableObjects.add(new Object[]
						{
								r,
								new long[]
										{
										k3,
										k4
								}
						});
			}
		}
	}

	private void addVisible(JRVisiableResult r, int parentY, int splitY)
	{
		Offset v = (Offset) offsetStack.peek();

		int x = (int) (r.getX() + v.dx);
		int y = (int) (ExcelToolkit.getY(r, parentY) + v.dy + splitY);
		int height = (int) r.getHeight();
		int width = (int) r.getWidth();
			registerKeys(y, height);

		long k1 = ExcelToolkit.createKey(y, height);
		long k2 = ExcelToolkit.createKey(x, width);
		spliter.addPair(k1);
		printableObjects.add(new Object[]
				{
						r,
						new long[]
								{
										k1,
										k2
						}
				});
	}

	/**
	 * Each alternation (startY, endY) moves shape edges. An edge strictly inside the range snaps
	 * to startY; an edge below endY moves up by endY - startY - 1600. Example: for (3000, 5000),
	 * top 6000 becomes 5600 and top 4000 becomes 3000. Edges exactly on startY or endY are left
	 * alone.
	 */
	public void splitDSShapes()
	{
		Enumeration enu = shapeBounds.keys();
		while (enu.hasMoreElements())
		{
			DSShape shape = (DSShape) enu.nextElement();
			Rectangle bound = (Rectangle) shapeBounds.get(shape);
			int top = (int) bound.getY();
			int bottom = (int) bound.getHeight() + top;
			int left = (int) bound.getX();
			int right = (int) bound.getWidth() + left;

			// Alternations are applied in the order they were recorded, each to the already
			// adjusted edges.
			int count = alternations.size();
			for (int i = 0; i < count; i++)
			{
				long arr = ((Long) alternations.get(i)).longValue();
				int startY = ExcelToolkit.getFactor1FromKey(arr);
				int endY = ExcelToolkit.getFactor2FromKey(arr);
				if ((top > startY) && (top < endY))
				{
					top = startY;
				}
				else if (top > endY)
				{
					top -= (endY - startY - 1600);
				}

				if (bottom > startY && bottom < endY)
				{
					bottom = startY;
				}
				else if (bottom > endY)
				{
					bottom -= endY - startY - 1600;
				}
			}
			Long k1 = new Long(ExcelToolkit.createKey(top, bottom - top));
			Long k2 = new Long(ExcelToolkit.createKey(left, right - left));
			if (!usedKeys.contains(k1))
				usedKeys.add(k1);
			// Shapes enter printableObjects in Hashtable key order, which is not their page order.
			printableObjects.add(new Object[]
					{
							shape,
							new long[]
									{
											k1.longValue(),
											k2.longValue()
					}
					});
		}
	}

	/**
	 * 注册pixelKeys及其keyCounts
	 *
	 * @param top int
	 * @param height int
	 */
	private void registerKeys(int top, int height)
	{
		if (minHeight > height)
			minHeight = height;

		int k1, k2;
		int c1, c2;
		// k1, k2
		k1 = top;
		if (!pixelKeys.contains(k1)){
			pixelKeys.add(k1);
			c1 = 1;
		}else
			c1 = keyCounts.get(k1) + 1;
		keyCounts.put(k1, c1);
		if (maxCount < c1)
			maxCount = c1;
		
		k2 = top + height;
		if (!pixelKeys.contains(k2)){
			pixelKeys.add(k2);
			c2 = 1;
		}else
			c2 = keyCounts.get(k2) + 1;
		keyCounts.put(k2, c2);
		if (maxCount < c2)
			maxCount = c2;
	}

	/**
	 * Clamps scale to [0, 1] and returns that fraction of the smallest registered height. Example:
	 * minHeight 400 and scale 0.5 give 200.
	 */
	private int scaleKey(float scale)
	{
		// validate scale, 1, 0
		if (scale > 1.0f)
			scale = 1.0f;
		if (scale < 0.0f)
			scale = 0.0f;
		return (int) (minHeight * scale);
	}

	/**
	 * 重置设定
	 */
	public void clear()
	{
		// minHeight is not reset here, so it carries over from earlier pages.
		alternations.clear();
		shapeBounds.clear();

		// A new Spliter replaces the old one, because pairs from an earlier page must not remain.
		spliter = new Spliter();
		pixelKeys.clear();
		keyCounts.clear();
		usedKeys.clear();

		printableObjects.clear();

		maxCount = 0;
		rowTemplate = null;
		rowImageTemplate = null;
		rowHeights = new int[0];
		offsetStack.clear();
		// Restores the base offset so the next walk starts from (0, 0).
		offsetStack.push(new Offset(0, 0));
		splitOffset = 0;
	}
}
