<#list tables as table>
<h3>${table.title?html}</h3>
<table border="1" cellspacing="0" cellpadding="2">
<tr><#list table.headers as header><th>${header?html}</th></#list></tr>
<#list table.rows as row>
<tr><td>${row.key.data?html}</td><td><#list row.value.data as cells><#list cells as cell>${cell.data?html}<#if cell_has_next> : </#if></#list><#if cells_has_next><br/></#if></#list></td></tr>
</#list>
</table>
</#list>
