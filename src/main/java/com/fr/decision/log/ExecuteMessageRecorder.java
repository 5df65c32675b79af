/*
 * Serializes an ExecuteMessage into a ByteBuffer field by field and rebuilds it from a byte array
 * by reading the same fields back. doWrite and doRecover must list the fields in the same order
 * and with the same kinds, because each read advances the shared Index. A field added to only one
 * side shifts every later read.
 */
package com.fr.decision.log;

import com.fr.web.core.Index;
import com.fr.web.core.MessageRecorder;
import com.fr.web.core.RecordReadUtils;
import com.fr.web.core.RecordWriteUtils;

import java.nio.ByteBuffer;

/**
 * 执行模块 记录器
 */
public class ExecuteMessageRecorder extends MessageRecorder<ExecuteMessage>{
	/**
	 * Protected, so instances come only from this package or from subclasses.
	 */
	protected ExecuteMessageRecorder() {
		
	}

	protected Class<ExecuteMessage> genericType() {
		return ExecuteMessage.class;
	}
	@Override
	protected void doWrite(final ByteBuffer byteBuffer, final ExecuteMessage message) {
		// The order is id, template, displayName, type, parameters, ip, username, userrole,
		// consume, sql, sqlTime, browser, memory, reportId, userId, complete, source; doRecover
		// reads in exactly this order.
		RecordWriteUtils.writeString(byteBuffer, message.getId());
		RecordWriteUtils.writeString(byteBuffer, message.getTemplate());
		RecordWriteUtils.writeString(byteBuffer, message.getDisplayName());
		RecordWriteUtils.writeInt(byteBuffer, message.getType());
		// Parameters and sql go through writeStringLimit with a limit of 10000; the other strings
		// use writeString.
		RecordWriteUtils.writeStringLimit(byteBuffer, message.getParameters(), 10000);
		RecordWriteUtils.writeString(byteBuffer, message.getIp());
		RecordWriteUtils.writeString(byteBuffer, message.getUsername());
		RecordWriteUtils.writeString(byteBuffer, message.getUserrole());
		RecordWriteUtils.writeLong(byteBuffer, message.getConsume());
		RecordWriteUtils.writeStringLimit(byteBuffer, message.getSql(), 10000);
		RecordWriteUtils.writeLong(byteBuffer, message.getSqlTime());
		RecordWriteUtils.writeString(byteBuffer, message.getBrowser());
		RecordWriteUtils.writeLong(byteBuffer, message.getMemory());
		RecordWriteUtils.writeString(byteBuffer, message.getReportId());
		RecordWriteUtils.writeString(byteBuffer, message.getUserId());
		RecordWriteUtils.writeInt(byteBuffer, message.getComplete());
		RecordWriteUtils.writeString(byteBuffer, message.getSource());
	}
	@Override
	protected ExecuteMessage doRecover(final byte[] record, final Index index) { 
		// The no-argument constructor performs no session lookup, so recovered values come only
		// from the record.
		ExecuteMessage message = new ExecuteMessage();
		message.setId(RecordReadUtils.readString(record, index));
		message.setTemplate(RecordReadUtils.readString(record, index));
		message.setDisplayName(RecordReadUtils.readString(record, index));
		message.setType(RecordReadUtils.readInt(record, index));
		message.setParameters(RecordReadUtils.readString(record, index));
		message.setIp(RecordReadUtils.readString(record, index));
		message.setUsername(RecordReadUtils.readString(record, index));
		message.setUserrole(RecordReadUtils.readString(record, index));
		message.setConsume(RecordReadUtils.readLong(record, index));
		message.setSql(RecordReadUtils.readString(record, index));
		message.setSqlTime(RecordReadUtils.readLong(record, index));
        message.setBrowser(RecordReadUtils.readString(record, index));
        message.setMemory(RecordReadUtils.readLong(record, index));
        message.setReportId(RecordReadUtils.readString(record, index));
        message.setUserId(RecordReadUtils.readString(record, index));
        message.setComplete(RecordReadUtils.readInt(record, index));
        message.setSource(RecordReadUtils.readString(record, index));
		return message;
	}
	
	protected int getMessageLength() {
		return 25600;
	}
	
	/**
	 * Sets complete to 1 on the message passed in and leaves every other field untouched.
	 */
	@Override
	protected void doBeforeEnd(final ExecuteMessage message) {
		// 标记为已执行完
		message.setComplete(1);
		
	}

}
