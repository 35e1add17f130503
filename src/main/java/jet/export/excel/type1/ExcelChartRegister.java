/*
 * Walks the exported objects of a page, descending through containers, tables, cross tabs and
 * subreports, to tell the ExcelChart which charts go where and which fields feed them. Each object
 * is looked up in a table built from pairList that maps it to a pair of long keys. For a chart,
 * those keys pick its start and end ImageLocInfo, which become a ChartLocInfo passed to addChart;
 * for a field, they pick its decoded row and column starts, passed to addField. Group markers
 * inside tables and subreports push and pop a group stack, so fields there are registered with the
 * innermost open group. One group stack is kept per template and swapped in by switchTemplate; the
 * stacks and the current template stay in the instance across calls, so later pages continue the
 * same nesting.
 */
package jet.export.excel.type1;

import com.jinfonet.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.ChartLocInfo;

/**
*	统计动态图表、注册图表的类。
*/
public class ExcelChartRegister 
{  
	/**
	 * Receives every chart placement and field registration, and answers whether a cross tab has a
	 * chart bound to it.
	 */
	private ExcelChart chart;
	
	/**
	 * Maps a template to the group stack saved for it while another template was current.
	 */
	private Hashtable templateStacks;
	/**
	 * Open groups of the current template with the innermost on top; replaced by switchTemplate
	 * and changed by updateGroupStack.
	 */
	private Stack groupStack;
	/**
	 * Template that groupStack belongs to; null until the first switchTemplate call.
	 */
	private Object currentTemplate;
	/**
	 * 构造函数。
	 * @param chart		当前负责导出图表的ExcelChart类。
	 */
	public ExcelChartRegister( ExcelChart chart )
	{
		templateStacks = new Hashtable();
		groupStack = new Stack();
		this.chart = chart;
	}
	/**
	 * 统计Excel动态图表的工作。当需要导出的Page中包含Excel图表对象时，
	 * 会在Excel文件中建立一份动态的图表拷贝数据，这份拷贝会因为位置
	 * 嵌套的调整而产生变化。动态图表登记的工作就是统计出在什么位置需要
	 * 导出什么样的图表。
	 * @param page		要导出的Page对象。
	 * @param startRowTable		LongKeyHashtable对象，Key = 实际行坐标，Value = Excel行坐标。
	 * @param startColTable		LongKeyHashtable对象，Key = 实际列坐标，Value = Excel列坐标。
	 * @param startPointTable	LongKeyHashtable对象，Key = 实际位置坐标，Value = ImageLocInfo位置信息。
	 * @param endPointTable		LongKeyHashtable对象，Key = 实际位置坐标，Value = ImageLocInfo位置信息。
	 * @param pairList			搜集Excel图表的数据链表。
	 * @param rowOffset			当前行起始原点。
	 * @param sheetStart		当前插入图表在Excel的位置。
	 */
	public void registerDynamicChart(DSPage page, LongKeyHashtable startRowTable, LongKeyHashtable startColTable, LongKeyHashtable startPointTable, LongKeyHashtable endPointTable,
									 ArrayList pairList, int rowOffset, short sheetStart, int nPageIdx, ExcelSheetMaker sheetMaker ) {
		// Each pairList element is an Object[] holding a result object and its long[] key pair;
		// indexing them by object lets every nested lookup find the keys with one get.
		Hashtable ht = new Hashtable();
		for(int i = 0 , s = pairList.size() ; i <  s ; i++){
			ht.put(((Object[])pairList.get(i))[0],(long[]) ((Object[])pairList.get(i))[1]);
		}
		// Only page-level containers are walked; other top-level objects are skipped.
		for (int i = 0; i < page.size(); i++)
		{
			JRObjectResult object = ExportUtil.getRealObject(page.getObject(i));
			if(ExcelToolkit.isExport(object, false)){
				if(object instanceof DSContainer){
					collectContainer((DSContainer)object, startRowTable, startColTable, startPointTable, endPointTable,
									 ht, rowOffset, sheetStart, nPageIdx, sheetMaker);
				}
			}
		}
	}

	/**
	 * Group results act as markers: flag -1 opens a group and pushes it, flag 1 closes the
	 * innermost one and pops it, and any other flag leaves the stack alone. Closing markers must
	 * follow matching opening ones, since popping an empty Stack throws EmptyStackException.
	 * Example: markers -1 (A), -1 (B), 1 leave only A on the stack.
	 */
	private void updateGroupStack(JRObjectResult object){
		DSGroup group = (DSGroup)object;
		int flag = group.getFlag();
		if(flag == -1){
			groupStack.push(group);
		}else if(flag == 1){
			groupStack.pop();
		}
	}
	
	/**
	 * Dispatches each exported child by kind: charts are placed at once, cross tabs, tables and
	 * subreports go to their own handlers, and plain containers are searched again. Fields that
	 * have a start line are only collected and returned, so the caller can register them with its
	 * own container, group and subIdx.
	 */
	private Vector collectContainer(DSContainer container, 
								   LongKeyHashtable startRowTable, 
								   LongKeyHashtable startColTable, 
								   LongKeyHashtable startPointTable, 
								   LongKeyHashtable endPointTable,
								   Hashtable key2CDTable,  
								   int rowOffset, 
								   short sheetStart, 
								   int nPageIdx,
								   ExcelSheetMaker sheetMaker){
		Vector fieldsToReg = new Vector();
		Vector children = container.getChildren();
		for(int i = 0, size = children.size(); i < size; i++){
			JRObjectResult object = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			int nType = object.getObjectType();
			if(ExcelToolkit.isExport(object,false)){
				// A type with bit 0x100 set is treated as a DSField; one whose start line is -1 is
				// left out.
				if((nType & 0x100) == 256 && ((DSField)object).getStartLine() != -1){
					fieldsToReg.add((DSField)object);
				}else if(object instanceof DSChartPlatform){
					// For a chart, p[0] keys the end point table and p[1] the start point table.
					long[] p = (long[])key2CDTable.get(object);
					long end = p[0];
					ImageLocInfo start_info = (ImageLocInfo)startPointTable.get(p[1]);
					ImageLocInfo end_info = (ImageLocInfo)endPointTable.get(end);
					if(start_info != null && end_info != null){
						// The four start_info values are used as they are, while both end_info
						// cells are shifted by rowOffset, so an end_info start cell of 3 with
						// rowOffset 10 is passed as 13.
						ExcelImageCell cell = new ExcelImageCell(start_info.getStartCell(), start_info.getStartOffset(), 
												start_info.getEndCell(), start_info.getEndOffset(), end_info.getStartCell()+rowOffset, 
												end_info.getStartOffset(), end_info.getEndCell()+rowOffset, end_info.getEndOffset(), object);
						ChartLocInfo location = sheetMaker.genChartLocInfoByICell( cell, rowOffset );
						chart.addChart( (DSChartPlatform)object, location, sheetStart, sheetMaker.getCurrentSheetName(), nPageIdx, -1);
					}else{
						// Without both location entries the chart cannot be placed, so it is only
						// logged and skipped.
						JRLog.error(2, 2405110, object.toString());
					}
				}else if(object instanceof DSCrossTab){
					// The cross tab is searched only when the chart reports a chart bound to it.
					if(chart.hasChartBindTo(object)){
						addCrossTabCharts((DSCrossTab)object,
										  startRowTable, startColTable,
										  key2CDTable, rowOffset, 
										  sheetStart, nPageIdx, sheetMaker);
					}
				}else if(object instanceof DSTableObject){
					addTableFields((DSTableObject)object,
								   startRowTable,startColTable,startPointTable,endPointTable,
								   key2CDTable,rowOffset,
								   sheetStart, nPageIdx, sheetMaker);
				}else if(object instanceof DSSubReport && nType == 45){
					addSubReportCharts((DSSubReport)object, startRowTable, startColTable, startPointTable, endPointTable,
									   key2CDTable, rowOffset, sheetStart, nPageIdx, sheetMaker);
				}else if(object instanceof DSContainer){
					collectContainer((DSContainer)object, startRowTable, startColTable, startPointTable, endPointTable,
								     key2CDTable, rowOffset, sheetStart, nPageIdx, sheetMaker);
				}
			}
		}
		return fieldsToReg;
	}
	
	/**
	 * Collects the cross tab's fields, passing null for both point tables, and registers each
	 * against the cross tab with no group and a subIdx of -1, so fields registered here take no
	 * part in group nesting.
	 */
	private void addCrossTabCharts(DSCrossTab crosstab,
								   LongKeyHashtable startRowTable,
								   LongKeyHashtable startColTable,
								   Hashtable key2CDTable,
								   int rowOffset,
								   short sheetStart,
								   int nPageIdx,
								   ExcelSheetMaker sheetMaker)
	{
		Vector fieldsToReg = collectContainer(crosstab,
												startRowTable, startColTable,
												null, null,
												key2CDTable, rowOffset, sheetStart, nPageIdx, sheetMaker);
		int subIdx = -1; 
		DSGroup group = null;
		for(int i = 0, s = fieldsToReg.size(); i < s; i++){
			registerField(ExportUtil.getRealObject((JRObjectResult)fieldsToReg.elementAt(i)), 
						  crosstab,
						  startRowTable, startColTable, key2CDTable,
						  sheetMaker,
						  group,
						  rowOffset,subIdx);
		}
	}
	
	/**
	 * Walks a table's rows, their cells and the objects inside each cell, registering fields and
	 * placing charts with the table's subIdx. Group markers among the rows update this template's
	 * group stack and are reported to the chart through handleGroup.
	 */
	private void addTableFields(DSTableObject table,
								LongKeyHashtable startRowTable, LongKeyHashtable startColTable, LongKeyHashtable JRStartCellTable, LongKeyHashtable endCellTable,
								Hashtable objectKeyToCellDes, int rowOffset, short sheetStart, int nPageIdx, ExcelSheetMaker sheetMaker)
	{
		int subIdx = table.getSubIdx();
		// Makes groupStack the stack of this table's template before any group is read or pushed.
		switchTemplate(table);
		Vector objects = table.getChildren();
		for(int i = 0; i < objects.size(); i++){
			// Read before a marker is handled, so a marker's push or pop affects only the rows
			// that follow it.
			DSGroup group = null;
			if(!groupStack.isEmpty()){
				group = (DSGroup)groupStack.peek();
			}
			JRObjectResult object = ExportUtil.getRealObject((JRObjectResult) objects.elementAt(i));
			if (object instanceof DSGroup){
				updateGroupStack(object);
				chart.handleGroup((DSGroup)object, table.getTemplate());
			}else{
				// Only exported table rows are searched; children that are not DSTableCell, and
				// cell objects that are neither fields nor charts, are ignored.
				if(ExcelToolkit.isExport(object,false) && object instanceof DSTableRow){
					DSTableRow row = (DSTableRow)object;
					Vector cells = row.getChildren();
					for(int j = 0; j < cells.size(); j++){
						JRObjectResult cell = ExportUtil.getRealObject((JRObjectResult) cells.elementAt(j));
						if (cell instanceof DSTableCell){
							Vector wcells = ((DSTableCell) cell).getChildren(); 
							for(int k = 0; k < wcells.size(); k++){
								JRObjectResult wcell = ExportUtil.getRealObject((JRObjectResult) wcells.elementAt(k));
								int nType = wcell.getObjectType();
								if(ExcelToolkit.isExport(wcell,false)){
									if((nType & 0x100) == 256 && ((DSField)wcell).getStartLine() != -1){
										registerField((DSField)wcell, table,
													  startRowTable, startColTable, objectKeyToCellDes,
													  sheetMaker,
													  group,
													  rowOffset,subIdx);
									}else if(wcell instanceof DSChartPlatform){
										long[] p = (long[])objectKeyToCellDes.get(wcell);
										long end = p[0];
										ImageLocInfo start_info = (ImageLocInfo)JRStartCellTable.get(p[1]);
										ImageLocInfo end_info = (ImageLocInfo)endCellTable.get(end);
										if(start_info != null && end_info != null){
											ExcelImageCell ec = new ExcelImageCell(start_info.getStartCell(), start_info.getStartOffset(), 
																				   start_info.getEndCell(), start_info.getEndOffset(), end_info.getStartCell()+rowOffset, 
																				   end_info.getStartOffset(), end_info.getEndCell()+rowOffset, end_info.getEndOffset(), wcell);
											ChartLocInfo loc = sheetMaker.genChartLocInfoByICell( ec, rowOffset );
											chart.addChart( (DSChartPlatform)wcell, loc, sheetStart, sheetMaker.getCurrentSheetName(), nPageIdx, subIdx);
										}else{
											JRLog.error(2, 2405110, wcell.toString());
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Resolves a field's position from its key pair and passes it to addField with the current
	 * sheet name; an object with no key pair is skipped without a log entry. keys[0] looks up the
	 * column start table and keys[1] the row start table, each value decoded with
	 * getFactor1FromKey.
	 */
	private void registerField(JRObjectResult object, 
							   DSContainer container,
							 LongKeyHashtable startRowTable, LongKeyHashtable startColTable,
							 Hashtable objectKeyToCellDes, ExcelSheetMaker sheetMaker, 
							 DSGroup curGroup, int rowOffset, int subIdx)
	{
		String sheetName = sheetMaker.getCurrentSheetName();
		long[] keys = (long[])objectKeyToCellDes.get(object);
		if(keys == null)
			return;
		long colKey = keys[0];
		long rowKey = keys[1];
		long curColKey = 0;
		int rowBorder = 0;
		// colBorder starts at rowOffset and rowBorder at 0; a found entry adds to colBorder but
		// replaces rowBorder. Example: rowOffset 5, decoded column 2 and decoded row 4 give
		// colBorder 7 and rowBorder 4.
		int colBorder = rowOffset;
		if(startRowTable.get(rowKey) != null)
			rowBorder = ExcelToolkit.getFactor1FromKey((Long)startRowTable.get(rowKey));
		if(startColTable.get(colKey) != null)
			colBorder += ExcelToolkit.getFactor1FromKey((Long)startColTable.get(colKey));
		chart.addField((DSField)object,
					   sheetName,
					   colBorder, rowBorder, container, curGroup, subIdx);
	}
	
	/**
	 * Delegates to the chart's current-page chart info.
	 */
	public List getCurChart(){
		return chart.getCurPageChartInfo();
	}
	
	/**
	 * Walks a subreport like collectContainer, but also handles its group markers and registers
	 * fields, including those collected from plain child containers, against this subreport with
	 * its subIdx and the innermost open group.
	 */
	private void addSubReportCharts(DSSubReport object, 
									LongKeyHashtable startRowTable, LongKeyHashtable startColTable, LongKeyHashtable startPointTable, LongKeyHashtable endPointTable,
									Hashtable objectKeyToCellDes, int rowOffset, short sheetStart, int nPageIdx, ExcelSheetMaker sheetMaker)
	{
		int subIdx = object.getSubIdx();
		Vector children = object.getChildren();
		DSGroup curGroup = null;
		switchTemplate(object);
		for(int i = 0, size = children.size(); i < size; i++){
			// Re-selected for every child because nested tables and subreports may switch
			// groupStack to another template's stack; without this the group peeked below could
			// belong to that template.
			switchTemplate(object);
			curGroup = null;
			if(null != groupStack && !groupStack.isEmpty())
				curGroup = (DSGroup)groupStack.peek();
			JRObjectResult child = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			int nType = child.getObjectType();
			if(child instanceof DSGroup){
				updateGroupStack(child);
				chart.handleGroup((DSGroup)child, object.getTemplate());
			}else if(ExcelToolkit.isExport(child,false)){
				
				if((nType & 0x100) == 256 && ((DSField)child).getStartLine() != -1){
					registerField((DSField)child, object,
								  startRowTable, startColTable, objectKeyToCellDes,
								  sheetMaker,
								  curGroup,
								  rowOffset, subIdx);
				}else if(child instanceof DSChartPlatform){
					long[] p = (long[])objectKeyToCellDes.get(child);
					long end = p[0];
					ImageLocInfo start_info = (ImageLocInfo)startPointTable.get(p[1]);
					ImageLocInfo end_info = (ImageLocInfo)endPointTable.get(end);
					if(start_info != null && end_info != null){
						ExcelImageCell ec = new ExcelImageCell(start_info.getStartCell(), start_info.getStartOffset(), 
															   start_info.getEndCell(), start_info.getEndOffset(), end_info.getStartCell()+rowOffset, 
															   end_info.getStartOffset(), end_info.getEndCell()+rowOffset, end_info.getEndOffset(), child);
						ChartLocInfo loc = sheetMaker.genChartLocInfoByICell( ec, rowOffset );
						chart.addChart( (DSChartPlatform)child, loc, sheetStart, sheetMaker.getCurrentSheetName(), nPageIdx, subIdx);
					}else{
						JRLog.error(2, 2405110, child.toString());
					}
				}else if(child instanceof DSCrossTab){
					if(chart.hasChartBindTo(child)){
						addCrossTabCharts((DSCrossTab)child,
										  startRowTable, startColTable,
										  objectKeyToCellDes,
										  rowOffset,
										  sheetStart, nPageIdx, sheetMaker);
					}
				}else if(child instanceof DSTableObject){
					addTableFields((DSTableObject)child,
								   startRowTable, startColTable, startPointTable, endPointTable, 
								   objectKeyToCellDes,
								   rowOffset,
								   sheetStart, nPageIdx, sheetMaker);
				}else if(child instanceof DSSubReport && nType == 45){
					addSubReportCharts((DSSubReport)child, startRowTable, startColTable, startPointTable, endPointTable,
									   objectKeyToCellDes, rowOffset, sheetStart, nPageIdx, sheetMaker);
				}else if(child instanceof DSContainer){
					// Fields found in a plain child container are registered against this
					// subreport, not against the child container.
					Vector fields = collectContainer((DSContainer)child, 
													startRowTable, startColTable, startPointTable, endPointTable,
													objectKeyToCellDes, rowOffset, sheetStart, nPageIdx, sheetMaker);
					for(int j = 0, s = fields.size(); j < s; j++){
						registerField(ExportUtil.getRealObject((JRObjectResult) fields.elementAt(j)), object,
									startRowTable, startColTable, objectKeyToCellDes,
									sheetMaker,
									curGroup,
									rowOffset, subIdx);
					}
				}
			}
		}
	}
	
	/**
	 * Saves groupStack under the current template and restores the stack for the new one, creating
	 * an empty stack the first time a template is seen. The first call only adopts the new
	 * template, so nothing is saved. Example: switching from template A to B and back to A gives A
	 * its earlier stack, with any groups still open.
	 */
	private void switchTemplate(DSContainer object){
		DSTemplatible newTemp = object.getTemplate();
		if(currentTemplate == null){
			currentTemplate = newTemp;
		}
		if(currentTemplate != newTemp){
			templateStacks.put(currentTemplate,groupStack);
			if(templateStacks.containsKey(newTemp)){
				groupStack = (Stack)templateStacks.get(newTemp);
			}else{
				groupStack = new Stack();
			}
			currentTemplate = newTemp;
		}
	}
}
