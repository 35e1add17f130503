package jet.export.excel;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.report.xls.Blank;

/**
 *  为导出支持公式提供的接口
 */
public interface ExcelFormular {
	/**
	 * 注册要导出哪个page的内容
	 * @param page
	 */
	public void registerFormular(DSPage page);
	
	
	/**
	 * 内存回收
	 */
	public void free();


	/**
	 * 是否有公式
	 * @return
	 */
	public boolean hasSummary();
	
	/**
	 * 获取公式的锁定位置对
	 * @return
	 */
	public Hashtable getFormulars();


	/**
	 * @param isColumned
	 */
	void setIsColumned(boolean isColumned);
	
	/**
	 * 获取数据项的公式
	 * @param xlsCell
	 * @param curRow
	 * @throws IOException 
	 */
	void getSummary(JRObjectResult xlsCell,int curRow) throws IOException;
	
	
	/**
	 * 为一般的groupHeader获取其下一级分组的所有subsummary
	 * @param xlsCell
	 */
	void getSubRSum(JRObjectResult xlsCell);


	/**
	 * True when the cell takes part in a sub-summary, whose locked position depends on the actual
	 * group level or record count.
	 */
	boolean hasSubSummary(JRObjectResult cell);

	/**
	 * 带有Ssum的field,其锁定位置需要动态根据实际grp层/record数(scope)确定
	 * @param object
	 * @param column
	 * @param row
	 * @param rowSpan
	 * @return
	 * @throws JRStopEngineException 
	 */
	boolean treatSubSummary(JRObjectResult object, int column, int row,int rowSpan) throws JRStopEngineException;
	
	/**
	 * 保存要在summary点填入的输出格信息
	 * @param field 
	 */
	Blank treadSummary(DSDBField field, Blank blank, int col, int row, int rowSpan);

	/**
	 * 将某个已有的数据项替换为公式
	 * @param field
	 * @param isSubSum
	 * @param xlsCell
	 */
	void addSummary(DSDBField field, boolean isSubSum, Cell xlsCell);


	/**
	 * 可以插入公式的某行/列
	 * @param cell
	 * @param column
	 * @param row
	 * @param rowSpan
	 */
	boolean treatNotColumnedFormular(Cell cell, int column, int row, int rowSpan) throws JRStopEngineException;
	

	/**
	 * 分组的sub汇总
	 * @param xlsCell
	 */
	void getNotColumnedSubSum(JRObjectResult xlsCell);

	
}
